/*
 * One row of the user's bottle list: a bottle name and its number text, with getters only.
 */
package com.solletor.user.bean;

/**
 * 我的钢瓶 (/appuser/kehubottle)
 */
public class BottleListBean {
    private String bottle_name;
    private String number;

    public String getBottle_name() {
        return bottle_name;
    }

    public String getNumber() {
        return number;
    }
}
