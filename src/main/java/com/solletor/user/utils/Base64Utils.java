package com.solletor.user.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers for the texts exchanged with the server.
 */
public class Base64Utils {

    /**
     * A password as the server takes it: its base64 text (Base64.DEFAULT, which ends in a
     * newline) followed by random digits, the same form LoginActivity builds.
     */
    public static String getEncodeToString_Random(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT) + new RandomNum().rDigit;
    }

    /**
     * Decodes base64 text (the server's "ccb" merchant parameters) back to plain UTF-8 text.
     */
    public static String getStringToBase64(String str) {
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
