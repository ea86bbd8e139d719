/*
 * Turns maps, lists, numbers, booleans, null and other objects (as quoted toString text) into JSON
 * text, and scans a JSON list of flat objects back into ordered text maps.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes maps, lists, strings, numbers, booleans and null as JSON text (the stub server's replies),
 * and reads the one JSON text the app sends: a list of flat objects with text values.
 */
final class Json {

    private Json() {
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                string(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
                if (it.hasNext()) {
                    out.append(',');
                }
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                write(out, list.get(i));
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            string(out, value.toString());
        }
    }

    private static void string(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    /** [{"key":"text", ...}, ...] as a list of maps; values other than texts are kept as their raw text. */
    static List<Map<String, String>> readObjects(String text) {
        // Unlike a full JSON parser, this keeps no nesting: each '{' starts a new flat map, and
        // quoted or bare tokens alternate as key then value, so a nested object or list value is
        // not kept whole.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> current = null;
        String key = null;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '{') {
                current = new LinkedHashMap<>();
                list.add(current);
                i++;
            } else if (c == '"' || current != null && key != null && ",}]: \t\r\n".indexOf(c) < 0) {
                StringBuilder value = new StringBuilder();
                if (c == '"') {
                    for (i++; text.charAt(i) != '"'; i++) {
                        char d = text.charAt(i);
                        if (d == '\\') {
                            d = text.charAt(++i);
                            if (d == 'u') {
                                d = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                                i += 4;
                            } else if ("nrt".indexOf(d) >= 0) {
                                d = "\n\r\t".charAt("nrt".indexOf(d));
                            }
                        }
                        value.append(d);
                    }
                    i++;
                } else {
                    for (; i < text.length() && ",}] \t\r\n".indexOf(text.charAt(i)) < 0; i++) {
                        value.append(text.charAt(i));
                    }
                }
                if (key == null) {
                    key = value.toString();
                } else {
                    current.put(key, value.toString());
                    key = null;
                }
            } else {
                i++;
            }
        }
        return list;
    }
}
