package com.solletor.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solletor.user.app.App;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The logged-in user's data, kept in SharedPreferences. Values are collected with saveString on
 * an instance and written together by setUserInfo; a null value removes its key, so
 * saveString("kid", null) logs the user out. The static getters answer null for a key never set.
 */
public class MyPerference {

    private static final String PREFS_NAME = "solletor_user_info";

    private final Context context;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public MyPerference(Context context) {
        this.context = context;
    }

    public void saveString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Writes every value collected in mp at once, before returning.
     */
    public static void setUserInfo(MyPerference mp) {
        SharedPreferences.Editor editor = mp.context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : mp.values.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.commit();
    }

    private static String get(String key) {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getKid() {
        return get("kid");
    }

    public static String getToken() {
        return get("token");
    }

    public static String getMobile() {
        return get("mobile");
    }

    /** The stored password: its hash from passwordHash, never the password itself. */
    public static String getPassword() {
        return get("password");
    }

    /** The form a password is kept in: a PBKDF2 hash salted with the mobile. */
    public static String passwordHash(String mobile, String password) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("solletor:" + mobile).getBytes("UTF-8"), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getUsername() {
        return get("username");
    }

    public static String getShop_id() {
        return get("shop_id");
    }

    public static String getUser_type() {
        return get("user_type");
    }

    public static String getBalance() {
        return get("balance");
    }

    public static String getPoint() {
        return get("point");
    }

    public static String getMoney() {
        return get("money");
    }

    public static String getDeposit() {
        return get("deposit");
    }

    public static String getTelephone() {
        return get("telephone");
    }
}
