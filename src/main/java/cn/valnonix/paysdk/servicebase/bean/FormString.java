package cn.valnonix.paysdk.servicebase.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the beans' form bodies: k=v&k=v, values URL-encoded as UTF-8.
 */
public class FormString {

    /**
     * A form body of the given keys and values, in order.
     */
    public static StringBuffer of(Object... keysAndValues) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A null value becomes an empty value. Any other value goes through String.valueOf, so
            // 3 becomes "3".
            append(sb, String.valueOf(keysAndValues[i]), keysAndValues[i + 1] == null ? null : String.valueOf(keysAndValues[i + 1]));
        }
        return sb;
    }

    /**
     * Keys are written as they are; only values are URL-encoded.
     */
    static void append(StringBuffer sb, String key, String value) {
        // An ampersand goes in only when something is already in the buffer. An empty key or value
        // still counts once written.
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
    }
}
