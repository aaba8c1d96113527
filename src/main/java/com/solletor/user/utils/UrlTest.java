package com.solletor.user.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the parameter text handed to the CCB pay SDK: the merchant fields, the order, the
 * amount and the client IP as "&"-joined NAME=value pairs, ending with MAC, the MD5 (lower-case
 * hex) of the same text with PUB (the last 30 characters of the merchant's public key) put in
 * after TYPE. PUB itself is not sent.
 */
public class UrlTest {

    /**
     * Empty text when busInfo is null (the merchant fields have not arrived yet).
     */
    public String make(BusInfoEntity busInfo, String price, String ip) {
        if (busInfo == null) {
            return "";
        }
        String head = "MERCHANTID=" + text(busInfo.getMerchantId())
                + "&POSID=" + text(busInfo.getPosId())
                + "&BRANCHID=" + text(busInfo.getBankId())
                + "&ORDERID=" + text(busInfo.getSuppay_sn())
                + "&PAYMENT=" + text(price)
                + "&CURCODE=01"
                + "&TXCODE=520100"
                + "&REMARK1="
                + "&REMARK2="
                + "&TYPE=1";
        String tail = "&GATEWAY=0"
                + "&CLIENTIP=" + text(ip)
                + "&REGINFO="
                + "&PROINFO="
                + "&REFERER=";
        String mac = md5(head + "&PUB=" + text(busInfo.getPubNo()) + tail);
        return head + tail + "&MAC=" + mac;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
