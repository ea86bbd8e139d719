/*
 * Groups one quiz header: a category, the category's owner, three totals kept as strings and a
 * list of stamp images, each set and read through plain accessors. Two nested types describe the
 * stamp images and the category; the totals are only stored here, never computed.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class HeadQuiz implements Serializable {
    private CategoryHeadTimeline category;
    private UserDetail category_owner;
    /**
     * Totals are strings, so any arithmetic needs parsing first; each is null until set.
     */
    private String total_answer_true;
    private String total_answer_quiz_stamp;
    private String total_question_quiz_stamp;
    private ArrayList<StampImage> total_image_stamps_url;

    public CategoryHeadTimeline getCategory() {
        return category;
    }

    public void setCategory(CategoryHeadTimeline category) {
        this.category = category;
    }

    public UserDetail getCategory_owner() {
        return category_owner;
    }

    public void setCategory_owner(UserDetail category_owner) {
        this.category_owner = category_owner;
    }

    public String getTotal_answer_true() {
        return total_answer_true;
    }

    public void setTotal_answer_true(String total_answer_true) {
        this.total_answer_true = total_answer_true;
    }

    public String getTotal_answer_quiz_stamp() {
        return total_answer_quiz_stamp;
    }

    public void setTotal_answer_quiz_stamp(String total_answer_quiz_stamp) {
        this.total_answer_quiz_stamp = total_answer_quiz_stamp;
    }

    /**
     * The accessor pair for total_question_quiz_stamp drops "quiz" from its name, so search for
     * getTotal_question_stamp and setTotal_question_stamp when tracing this field.
     */
    public String getTotal_question_stamp() {
        return total_question_quiz_stamp;
    }

    public void setTotal_question_stamp(String total_question_stamp) {
        this.total_question_quiz_stamp = total_question_stamp;
    }

    public ArrayList<StampImage> getTotal_image_stamps_url() {
        return total_image_stamps_url;
    }

    public void setTotal_image_stamps_url(ArrayList<StampImage> total_image_stamps_url) {
        this.total_image_stamps_url = total_image_stamps_url;
    }

    /**
     * Static nested, so it can be created on its own without a HeadQuiz; holds one stamp image's
     * id, URL and an integer sort number that nothing here applies.
     */
    public static class StampImage implements Serializable {
        private String id;
        private String stamp_image_url;
        private int business_sort_no;

        public String getStamp_image_url() {
            return stamp_image_url;
        }

        public void setStamp_image_url(String stamp_image_url) {
            this.stamp_image_url = stamp_image_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getBusiness_sort_no() {
            return business_sort_no;
        }

        public void setBusiness_sort_no(int business_sort_no) {
            this.business_sort_no = business_sort_no;
        }
    }

    /**
     * An inner, non-static class: each instance keeps a hidden reference to the HeadQuiz that
     * created it, needs that outer object to be built, and serializing it also serializes that
     * outer HeadQuiz.
     */
    public class CategoryHeadTimeline implements Serializable {
        private String id;
        private String name;
        private String created_at;
        /**
         * Kept as a string, not a boolean, so callers must compare or parse the text themselves.
         */
        private String is_show_answer;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getIs_show_answer() {
            return is_show_answer;
        }

        public void setIs_show_answer(String is_show_answer) {
            this.is_show_answer = is_show_answer;
        }
    }
}
