package dev.android.version.diground.object;

import java.io.Serializable;

/**
 * Reply to a quiz answer, filled by Gson: {code, data: {result}}.
 */
public class QuizResult implements Serializable {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}
