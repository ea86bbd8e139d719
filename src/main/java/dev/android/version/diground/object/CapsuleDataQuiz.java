/*
 * Carries the full state of one quiz capsule: question, text and image answer choices, result and
 * explanation, opening rules, counters, media, owner and stamp. Each field has a getter and setter
 * that read or write it directly, with no validation, defaulting or copying. Callers therefore
 * share the arrays, lists and nested objects they pass in or read out. Counts, distances and
 * timestamps are kept as strings, so any numeric use needs parsing by the caller. Java
 * serialization walks every nested object, and each one must be Serializable for the write to
 * succeed.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class CapsuleDataQuiz implements Serializable {
    private String quiz_question;
    private String quiz_answer_type;
    /**
     * Both arrays are held as given. getQuiz_text_answers and getLocation return these same
     * arrays, so writing into a returned array alters the capsule, and each is null until its
     * setter runs.
     */
    private String[] quiz_text_answers;
    private String[] location;
    private String quiz_result;
    private String sent_at;
    private String time_open;
    private String updated_at;
    private String message;
    private String number_id;
    private String accessibility;
    private String address;
    private String business_sort_no;
    /**
     * The counts here and like_count below are Strings, unlike the int counters in CapsuleItem. A
     * caller that compares or sums them must first parse them and handle null or non-numeric text.
     */
    private String people_can_open;
    private String user_opens_count;
    private String quiz_explain;
    /**
     * A boxed Boolean, unlike the other flags. It can be null, and unboxing the result of
     * getIs_lock() into a boolean when it was never set throws NullPointerException. The primitive
     * flags below start false instead.
     */
    private Boolean is_lock;
    private boolean is_like;
    private String like_count;
    private boolean is_open;
    private boolean is_event;
    /**
     * A String here, while CapsuleItem keeps the same distance as a float, so moving a value
     * between the two types needs a parse or a format step.
     */
    private String distance_open;
    private String stamp_image_url;
    private String create_icon_url;
    private String id;
    private boolean is_push_near;
    /**
     * Two separate references declared in one statement. Both start null and are read through
     * getIcon and getIcon_default_capsule respectively.
     */
    private DigroundImage icon, icon_default_capsule;
    private UserDetail owner;
    /**
     * The stamp object is read and written through getQuiz_stamp and setQuiz_stamp. Its type name
     * is used as written.
     */
    private ResuftQuizTemp quiz_stamp;
    private DigroundVideo video;
    private VideoThumb video_thumb;
    /**
     * Both lists are kept by reference. A null list means the setter never ran, and callers must
     * handle that apart from an empty list.
     */
    private ArrayList<DigroundImage> medias;
    private ArrayList<DigroundImage> quiz_image_answers;

    /**
     * Returns the stored list itself, so adding or removing elements changes this capsule. The
     * matching setter, setQuiz_image_answers, appears further down the class.
     */
    public ArrayList<DigroundImage> getQuiz_image_answers() {
        return quiz_image_answers;
    }

    /**
     * Named isIs_push_near, while the other primitive flags use is_event(), is_open() and
     * is_like(). Code that looks up accessors by name must use each name exactly as written.
     */
    public boolean isIs_push_near() {
        return is_push_near;
    }

    public void setIs_push_near(boolean is_push_near) {
        this.is_push_near = is_push_near;
    }

    public ResuftQuizTemp getQuiz_stamp() {
        return quiz_stamp;
    }

    public void setQuiz_stamp(ResuftQuizTemp quiz_stamp) {
        this.quiz_stamp = quiz_stamp;
    }

    /**
     * Returns null rather than false when the lock flag was never set.
     */
    public Boolean getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(Boolean is_lock) {
        this.is_lock = is_lock;
    }

    public UserDetail getOwner() {
        return owner;
    }

    public void setOwner(UserDetail owner) {
        this.owner = owner;
    }

    public boolean is_event() {
        return is_event;
    }

    public void setIs_event(boolean is_event) {
        this.is_event = is_event;
    }

    public boolean is_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public String getStamp_image_url() {
        return stamp_image_url;
    }

    public void setStamp_image_url(String stamp_image_url) {
        this.stamp_image_url = stamp_image_url;
    }

    public DigroundImage getIcon_default_capsule() {
        return icon_default_capsule;
    }

    public void setIcon_default_capsule(DigroundImage icon_default_capsule) {
        this.icon_default_capsule = icon_default_capsule;
    }

    public String getTime_open() {
        return time_open;
    }

    public void setTime_open(String time_open) {
        this.time_open = time_open;
    }

    /**
     * Stores the caller's list without copying it. Later changes the caller makes to that list
     * show up through getQuiz_image_answers.
     */
    public void setQuiz_image_answers(ArrayList<DigroundImage> quiz_image_answers) {
        this.quiz_image_answers = quiz_image_answers;
    }

    public String getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(String accessibility) {
        this.accessibility = accessibility;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusiness_sort_no() {
        return business_sort_no;
    }

    public void setBusiness_sort_no(String business_sort_no) {
        this.business_sort_no = business_sort_no;
    }

    public DigroundVideo getVideo() {
        return video;
    }

    public void setVideo(DigroundVideo video) {
        this.video = video;
    }

    public VideoThumb getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(VideoThumb video_thumb) {
        this.video_thumb = video_thumb;
    }

    public ArrayList<DigroundImage> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<DigroundImage> medias) {
        this.medias = medias;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getDistance_open() {
        return distance_open;
    }

    public void setDistance_open(String distance_open) {
        this.distance_open = distance_open;
    }

    /**
     * The same array object passed to setLocation is handed back, so callers must not assume it
     * has a fixed length.
     */
    public String[] getLocation() {
        return location;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNumber_id() {
        return number_id;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public String getPeople_can_open() {
        return people_can_open;
    }

    public void setPeople_can_open(String people_can_open) {
        this.people_can_open = people_can_open;
    }

    public String getQuiz_answer_type() {
        return quiz_answer_type;
    }

    public void setQuiz_answer_type(String quiz_answer_type) {
        this.quiz_answer_type = quiz_answer_type;
    }

    public String getQuiz_explain() {
        return quiz_explain;
    }

    public void setQuiz_explain(String quiz_explain) {
        this.quiz_explain = quiz_explain;
    }

    public String getQuiz_question() {
        return quiz_question;
    }

    public void setQuiz_question(String quiz_question) {
        this.quiz_question = quiz_question;
    }

    public String getQuiz_result() {
        return quiz_result;
    }

    public void setQuiz_result(String quiz_result) {
        this.quiz_result = quiz_result;
    }

    public String getSent_at() {
        return sent_at;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreate_icon_url() {
        return create_icon_url;
    }

    public void setCreate_icon_url(String create_icon_url) {
        this.create_icon_url = create_icon_url;
    }

    public String getUser_opens_count() {
        return user_opens_count;
    }

    public void setUser_opens_count(String user_opens_count) {
        this.user_opens_count = user_opens_count;
    }

    public String[] getQuiz_text_answers() {
        return quiz_text_answers;
    }

    public void setQuiz_text_answers(String[] quiz_text_answers) {
        this.quiz_text_answers = quiz_text_answers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DigroundImage getIcon() {
        return icon;
    }

    public void setIcon(DigroundImage icon) {
        this.icon = icon;
    }
}
