package com.solletor.user.utils;

import java.util.Random;

/**
 * Six random digits, appended after the base64 text of a password.
 */
public class RandomNum {

    public String rDigit;

    public RandomNum() {
        rDigit = String.valueOf(100000 + new Random().nextInt(900000));
    }
}
