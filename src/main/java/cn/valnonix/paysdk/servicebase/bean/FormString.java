package cn.valnonix.paysdk.servicebase.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the beans' form bodies: k=v&k=v, values URL-encoded as UTF-8.
 */
class FormString {

    static void append(StringBuffer sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
