package com.solletor.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收货地址 (/appuser/addresslist). Passed between screens in Intents, so it is Serializable.
 * sheng / shi / qu / cun are region codes, the *_name fields their names.
 */
public class AddressResultInfo implements Serializable {
    private String id;
    private String receiver;
    private String receiver_tel;
    /** Region names followed by the detail text, as the create screen saves it. */
    private String address;
    /** "1" for the default address. */
    private String isdefault;
    private String sheng;
    private String shi;
    private String qu;
    private String cun;
    private String sheng_name;
    private String shi_name;
    private String qu_name;
    private String cun_name;
    private String idcard;
    /** Image URLs, front first, then back. */
    private List<String> idcard_image;
    /** Local selection mark, not sent by the server. */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public String getAddress() {
        return address;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getCun() {
        return cun;
    }

    public String getSheng_name() {
        return sheng_name;
    }

    public String getShi_name() {
        return shi_name;
    }

    public String getQu_name() {
        return qu_name;
    }

    public String getCun_name() {
        return cun_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public List<String> getIdcard_image() {
        return idcard_image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
