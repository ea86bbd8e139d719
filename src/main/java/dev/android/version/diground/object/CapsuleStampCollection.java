/*
 * Wraps a code string and a TimelineStampData that pairs a HeadQuiz header with a list of
 * CapsuleStampItem. TimelineStampData is a non-static inner class, so it is created through an
 * outer instance and serializing it also writes that outer object.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class CapsuleStampCollection implements Serializable {
    private String code;
    private TimelineStampData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TimelineStampData getData() {
        return data;
    }

    public void setData(TimelineStampData data) {
        this.data = data;
    }

    public class TimelineStampData implements Serializable {
        private HeadQuiz head;
        private ArrayList<CapsuleStampItem> list_capsule;

        /**
         * This accessor pair is named list_quiz_stamp but reads and writes the field list_capsule.
         * The list is returned by reference, not copied.
         */
        public ArrayList<CapsuleStampItem> getList_quiz_stamp() {
            return list_capsule;
        }

        public void setList_quiz_stamp(ArrayList<CapsuleStampItem> list_capsule) {
            this.list_capsule = list_capsule;
        }

        public HeadQuiz getHead() {
            return head;
        }

        public void setHead(HeadQuiz head) {
            this.head = head;
        }
    }
}
