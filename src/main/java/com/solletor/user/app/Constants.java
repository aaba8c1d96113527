package com.solletor.user.app;

/**
 * Payment types sent as the "type" form field of /appuser/addrepayment (MoneyPayTypeActivity).
 * Alipay and WeChat use the same codes as the paytype of the top-up records (2 Alipay,
 * 3 WeChat); balance takes 1, which no online channel uses.
 */
public class Constants {
    public static final String TYPE_BALANCE = "1";
    public static final String TYPE_ZHIFUBAO = "2";
    public static final String TYPE_WEIXIN = "3";
}
