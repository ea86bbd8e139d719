package dev.android.version.diground.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on a capsule. Set by the comment parser, or filled by Gson inside
 * CapsuleGroupItem.comments_ex, where the server's keys differ from the field names: id,
 * number_id, created_at (create_at in the comment list) and user.
 */
public class CommentItem implements Serializable {
    @SerializedName("id")
    private String ID;
    @SerializedName("number_id")
    private String numberId;
    private String message;
    @SerializedName(value = "create_at", alternate = {"created_at"})
    private String create_at;
    @SerializedName(value = "user_created", alternate = {"user"})
    private UserDetail user_created;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public UserDetail getUser_created() {
        return user_created;
    }

    public void setUser_created(UserDetail user_created) {
        this.user_created = user_created;
    }
}
