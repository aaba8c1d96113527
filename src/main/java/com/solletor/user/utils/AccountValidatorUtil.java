package com.solletor.user.utils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class AccountValidatorUtil {

    /**
     * Mainland mobile number: 11 digits starting with 1 and then 3 to 9.
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }
}
