/*
 * Wraps a code string and a payload holding a HeadQuiz header and a list of CapsuleDataQuiz items,
 * reached as getData().getHead() and getData().getList_capsule().
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This wrapper implements Serializable, as does its nested data class. Code and data
 * stay null until set.
 */
public class TimelineQuizCollection implements Serializable {
    private String code ;
    private TimelineQuizData data ;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TimelineQuizData getData() {
        return data;
    }

    public void setData(TimelineQuizData data) {
        this.data = data;
    }
    /**
     * TimelineQuizData is an inner, non-static class, so each instance holds a reference to an
     * enclosing TimelineQuizCollection and must be created through one; serializing it also
     * serializes that outer object.
     */
    public class TimelineQuizData implements Serializable{

        private ArrayList<CapsuleDataQuiz> list_capsule;

        public ArrayList<CapsuleDataQuiz> getList_capsule() {
            return list_capsule;
        }

        public void setList_capsule(ArrayList<CapsuleDataQuiz> list_capsule) {
            this.list_capsule = list_capsule;
        }

        private HeadQuiz head;

        public HeadQuiz getHead() {
            return head;
        }

        public void setHead(HeadQuiz head) {
            this.head = head;
        }

    }

}
