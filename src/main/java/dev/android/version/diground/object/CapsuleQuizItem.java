/*
 * Wraps one quiz capsule result as a code string and a Data object that holds the quiz, its answer
 * state and the capsule's display fields. Data is a non-static inner class, so each instance is
 * tied to an enclosing CapsuleQuizItem and can only be created through one, as outer.new Data().
 * Serializing a Data also writes that outer object. All accessors read or write fields directly
 * with no checks or copies. Answer state is stored three ways, as is_finished (an int), result (a
 * boolean) and quiz_result (a String), and nothing here keeps the three consistent.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class CapsuleQuizItem implements Serializable{
    private String code;
    /**
     * Null until setData is called, so callers must check it before reading quiz fields through
     * it.
     */
    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Not static, so it holds a hidden reference to its CapsuleQuizItem, and Java serialization
     * writes that outer object along with it. Fields never set stay null, 0 or false by their
     * type.
     */
    public class Data implements Serializable{
        private String id;
        private String accessibility;
        private String message;
        /**
         * A String here but a float in CapsuleItem, so copying between the two types needs
         * parsing.
         */
        private String distance_open;

        private String time_open;
        private String sent_at;

        private String address;
        private String create_icon_url;
        /**
         * An int here, while CapsuleDataQuiz keeps people_can_open as a String. An unset value
         * reads 0.
         */
        private int people_can_open;

        private String quiz_question;
        /**
         * Both arrays are stored and returned as the same object. They are null until set, and
         * writes into a returned array change this Data.
         */
        private String[] quiz_text_answers;
        private String[] location;
        private String quiz_answer_type;
        private String quiz_explain;
        private String quiz_result;
        private String updated_at;
        private String number_id;

        /**
         * Stored as an int rather than a boolean, and it reads 0 when unset. The code places no
         * limit on the values it accepts.
         */
        private int is_finished;
        private String answer;
        /**
         * A primitive, so an unset result reads false and can't be told apart from an explicit
         * false. AnswerQuiz keeps its result as a String instead.
         */
        private boolean result;


        private UserDetail owner;
        private boolean is_special;

        /**
         * All three counters default to 0 and are never derived from any list here.
         */
        private int view_count;
        private int like_count;
        private int comment_count;
        private boolean is_like;
        private boolean is_event;
        private boolean is_open;
        private boolean is_push_near;
        private boolean is_deleted;
        private DigroundImage icon;
        private DigroundVideo video;
        private VideoThumb video_thumb;
        /**
         * A Category, distinct from the CapsuleCategory type used by CapsuleItem.
         */
        private Category category;
        /**
         * Kept by reference. A null value means the setter never ran.
         */
        private ArrayList<DigroundImage> quiz_image_answers;

        /**
         * Returns the raw int with no mapping to true or false.
         */
        public int getIs_finished() {
            return is_finished;
        }

        public void setIs_finished(int is_finished) {
            this.is_finished = is_finished;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        /**
         * Uses the bean-style name isResult, while the other flags here use names such as
         * is_open() and is_like().
         */
        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        /**
         * Returns the stored array itself, so its length and contents are whatever the last
         * setLocation call supplied.
         */
        public String[] getLocation() {
            return location;
        }

        public void setLocation(String[] location) {
            this.location = location;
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

        public String getDistance_open() {
            return distance_open;
        }

        public void setDistance_open(String distance_open) {
            this.distance_open = distance_open;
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

        public String getTime_open() {
            return time_open;
        }

        public void setTime_open(String time_open) {
            this.time_open = time_open;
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

        public int getPeople_can_open() {
            return people_can_open;
        }

        public void setPeople_can_open(int people_can_open) {
            this.people_can_open = people_can_open;
        }

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public boolean is_special() {
            return is_special;
        }

        public void setIs_special(boolean is_special) {
            this.is_special = is_special;
        }

        public boolean is_open() {
            return is_open;
        }

        public void setIs_open(boolean is_open) {
            this.is_open = is_open;
        }

        public boolean is_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public boolean is_event() {
            return is_event;
        }

        public void setIs_event(boolean is_event) {
            this.is_event = is_event;
        }
        public boolean is_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(boolean is_deleted) {
            this.is_deleted = is_deleted;
        }

        public boolean is_push_near() {
            return is_push_near;
        }

        public void setIs_push_near(boolean is_push_near) {
            this.is_push_near = is_push_near;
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

        /**
         * Returns the stored list, not a copy. Edits made through it change this Data directly.
         */
        public ArrayList<DigroundImage> getQuiz_image_answers() {
            return quiz_image_answers;
        }

        public void setQuiz_image_answers(ArrayList<DigroundImage> quiz_image_answers) {
            this.quiz_image_answers = quiz_image_answers;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public DigroundImage getIcon() {
            return icon;
        }

        public void setIcon(DigroundImage icon) {
            this.icon = icon;
        }

        public UserDetail getOwner() {
            return owner;
        }

        public void setOwner(UserDetail owner) {
            this.owner = owner;
        }
    }
}
