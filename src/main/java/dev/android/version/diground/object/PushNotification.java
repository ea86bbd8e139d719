/*
 * Carries a push message with its vibrate, sound and type settings as strings. The three setting
 * getters turn a null field into an empty string, so callers can compare them without a null
 * check, while getMessage returns the field as stored, null included.
 */
package dev.android.version.diground.object;

import dev.android.version.diground.application.Constant;

import java.io.Serializable;

public class PushNotification implements Serializable,Constant {

    private String message;
    private String push_vibrate;
    private String push_sound;
    private String push_type;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Because null is mapped here, an unset value and a stored empty string look the same to
     * callers.
     */
    public String getPush_vibrate() {
        return push_vibrate==null?"":push_vibrate;
    }

    public void setPush_vibrate(String push_vibrate) {
        this.push_vibrate = push_vibrate;
    }

    public String getPush_sound() {
        return push_sound==null?"":push_sound;
    }

    public void setPush_sound(String push_sound) {
        this.push_sound = push_sound;
    }

    public String getPush_type() {
        return push_type==null?"":push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }




}
