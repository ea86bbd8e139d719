package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the three-capsule (greetings) call, filled by Gson: {code, data: [capsule, ...]}.
 */
public class ThreeCapsuleCollection implements Serializable {
    private String code;
    private ArrayList<CapsuleDataQuiz> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<CapsuleDataQuiz> getData() {
        return data;
    }
}
