/*
 * Stand-in for AutocompletePrediction of the Places SDK (com.google.android.libraries.places), part
 * of the working Places replacement in com.google.android.libraries.places.api (Places.java): a
 * place whose name or address holds the typed text.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;
    private final int mMatchStart;
    private final int mMatchLength;

    /**
     * Made by the Places replacement: fullText is "name, address", and the typed text is at
     * matchStart, matchLength characters long.
     */
    public AutocompletePrediction(String placeId, String fullText, int matchStart, int matchLength) {
        mPlaceId = placeId;
        mFullText = fullText;
        mMatchStart = matchStart;
        mMatchLength = matchLength;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /** The full text, with matchStyle (if not null) over the part that matches the typed text. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(mFullText);
        if (matchStyle != null) {
            text.setSpan(CharacterStyle.wrap(matchStyle), mMatchStart, mMatchStart + mMatchLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
