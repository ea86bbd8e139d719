/*
 * Holds one notification entry as a plain mutable bean: text fields (title, message, a separate
 * business message, creation time string, status), identifiers (id, numberId, pushID), a push type
 * string, and linked capsule, category, sender and group objects. Six boolean flags mark the kind
 * of event and a seventh marks it as read; every flag starts false and every object or string
 * field starts null until its setter runs. No getter checks for null or converts a value, so
 * callers get back exactly what was stored.
 */
package dev.android.version.diground.object;

public class NotificationItem {
    private String title;
    private String id;
    private String imageURL;
    private CapsuleItem capsule;
    private MapItem category;
    /**
     * Read state starts false; it is changed through setIsRead, while the getter is isRead, and
     * the other flags follow the same setIs and is naming.
     */
    private boolean isRead;
    private String createAt;
    private String message;
    /**
     * Stored apart from message; neither accessor falls back to the other when one of them is
     * null.
     */
    private String business_push_message;

    /**
     * pushID and typePush are raw strings; nothing here checks them against a set of allowed
     * values.
     */
    private String pushID;
    private String typePush;
    private UserDetail senderDetail;

    /**
     * These flags are independent: setting one never clears another, so more than one can be true
     * at once.
     */
    private boolean isComment;
    private boolean isLike;
    private boolean isRanking;
    private boolean isNear;
    private boolean isNewCapsule;
    private boolean isReview;

    /**
     * status and numberId are free-form strings with no format enforced here.
     */
    private String status;
    private String numberId;

    private Group group_data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public CapsuleItem getCapsule() {
        return capsule;
    }

    public void setCapsule(CapsuleItem capsule) {
        this.capsule = capsule;
    }

    public MapItem getCategory() {
        return category;
    }

    public void setCategory(MapItem category) {
        this.category = category;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getTypePush() {
        return typePush;
    }

    public void setTypePush(String typePush) {
        this.typePush = typePush;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserDetail getSenderDetail() {
        return senderDetail;
    }

    public void setSenderDetail(UserDetail senderDetail) {
        this.senderDetail = senderDetail;
    }

    public String getBusiness_push_message() {
        return business_push_message;
    }

    public void setBusiness_push_message(String business_push_message) {
        this.business_push_message = business_push_message;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setIsComment(boolean comment) {
        isComment = comment;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean like) {
        isLike = like;
    }

    public boolean isRanking() {
        return isRanking;
    }

    public void setIsRanking(boolean ranking) {
        isRanking = ranking;
    }

    public boolean isNear() {
        return isNear;
    }

    public void setIsNear(boolean near) {
        isNear = near;
    }

    public boolean isNewCapsule() {
        return isNewCapsule;
    }

    public void setIsNewCapsule(boolean newCapsule) {
        isNewCapsule = newCapsule;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setIsReview(boolean review) {
        isReview = review;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Group getGroup_data() {
        return group_data;
    }

    public void setGroup_data(Group group_data) {
        this.group_data = group_data;
    }
}
