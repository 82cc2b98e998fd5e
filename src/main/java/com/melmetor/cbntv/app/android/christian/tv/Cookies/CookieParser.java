/*
 * Splits a Cookie-header string such as "a=1; b=x=y" on ';' into a name-to-value map, here {a=1,
 * b=x=y}.
 */
package com.melmetor.cbntv.app.android.christian.tv.Cookies;

import java.util.HashMap;
import java.util.Map;

public class CookieParser {

    public static Map<String, String> findAuthCookies(String cookieString) {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(cookieString).append("}");
        // Wrapping in braces and then dropping one character from each end gives back the input
        // unchanged; a null input becomes the text "null", which yields an empty map.
        String frmtCookie = sb.substring(1, sb.length() - 1);
        String[] cookiesArray = frmtCookie.split(";");
        Map<String, String> cookies = new HashMap<>();
        if (cookiesArray.length > 0) {
            for (int i = 0; i < cookiesArray.length; i++) {
                String cookie = cookiesArray[i];
                // split on the first '=' only so values may contain '='
                String[] cookieArrValues = cookie.split("=", 2);
                // Parts with no '=', like "Secure", are skipped; names and values are trimmed, and
                // a repeated name keeps its last value.
                if (cookieArrValues != null && cookieArrValues.length > 1) {
                    cookies.put(cookieArrValues[0].trim(), cookieArrValues[1].trim());
                }
            }
        }

        return cookies;
    }

}
