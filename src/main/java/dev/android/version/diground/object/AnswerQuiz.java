/*
 * Holds one quiz answer record as plain mutable strings plus a nested CapsuleDataQuiz, with a
 * getter and setter per field and no checks. An unset field stays null, and Java serialization of
 * an instance succeeds only if the CapsuleDataQuiz it holds, and everything that object
 * references, is Serializable too.
 */
package dev.android.version.diground.object;

import java.io.Serializable;

public class AnswerQuiz implements Serializable {
    private String answer;
    private String number_id;
    private String result;
    private String image_stamp_url;
    private String id;
    /**
     * Stored and returned by reference, so changing the CapsuleDataQuiz returned by
     * getCapsule_data also changes the one this answer holds.
     */
    private CapsuleDataQuiz capsule_data;


    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNumber_id() {
        return number_id;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getImage_stamp_url() {
        return image_stamp_url;
    }

    public void setImage_stamp_url(String image_stamp_url) {
        this.image_stamp_url = image_stamp_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CapsuleDataQuiz getCapsule_data() {
        return capsule_data;
    }

    public void setCapsule_data(CapsuleDataQuiz capsule_data) {
        this.capsule_data = capsule_data;
    }
}
