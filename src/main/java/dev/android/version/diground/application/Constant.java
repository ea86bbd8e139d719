package dev.android.version.diground.application;

import java.util.regex.Pattern;

/**
 * Values shared by the classes that implement it. The endpoint URLs and JSON tags are declared in
 * each class itself; only the phone-number pattern for linkifying message texts lives here.
 */
public interface Constant {

    /**
     * A phone number inside a message: an optional "+", then digits, spaces, dashes and brackets,
     * at least nine characters, starting and ending with a digit.
     */
    Pattern PATTERN_PHONE = Pattern.compile("\\+?\\d[\\d\\-() ]{7,}\\d");
}
