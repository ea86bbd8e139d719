/*
 * Keys shared by token registration: a preference flag and a local broadcast action.
 */
package dev.android.version.diground.notification;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
