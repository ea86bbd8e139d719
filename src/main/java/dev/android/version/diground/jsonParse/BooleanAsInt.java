/*
 * A Gson TypeAdapter held in one static field. read looks at the kind of the next token and
 * consumes exactly one value. write emits a number, so the server gets 1 or 0 instead of true or
 * false.
 */
package dev.android.version.diground.jsonParse;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The server sends its is_* flags as 0/1. Registered for Boolean and boolean, this reads 0/1
 * numbers, JSON booleans and the texts "0", "1", "true" and "false" (null is false), and writes 1/0.
 */
public class BooleanAsInt {

    public static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value ? 1 : 0);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return false;
                case NUMBER:
                    // Any nonzero number is true, so 2 and 0.5 read as true and 0.0 reads as
                    // false.
                    return in.nextDouble() != 0;
                case STRING:
                    String text = in.nextString().trim();
                    if (text.equalsIgnoreCase("true")) {
                        return true;
                    }
                    // The text is trimmed first, so a blank string counts as empty and reads as
                    // false, the same as null.
                    if (text.equalsIgnoreCase("false") || text.isEmpty()) {
                        return false;
                    }
                    try {
                        // Other texts are parsed as numbers: " 1 " gives true, "0.0" gives false,
                        // and "yes" throws.
                        return Double.parseDouble(text) != 0;
                    } catch (NumberFormatException e) {
                        throw new IllegalStateException("Expected a boolean but was " + text);
                    }
                default:
                    // Arrays and objects are rejected.
                    throw new IllegalStateException("Expected a boolean but was " + token);
            }
        }
    };
}
