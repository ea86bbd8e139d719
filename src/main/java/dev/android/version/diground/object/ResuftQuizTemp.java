/*
 * Holds three strings for one quiz entry: a number id, an answer and a result. Each is null until
 * set, and no accessor validates or compares them.
 */
package dev.android.version.diground.object;

public class ResuftQuizTemp {
    private String number_id ;
    private String answer ;
    private String result ;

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
}
