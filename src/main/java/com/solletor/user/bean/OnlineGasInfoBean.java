/*
 * Read-only holder for one goods detail reply. Several fields come in text and image pairs:
 * commission with commission_image and qualification with qualification_image, while
 * delivery_area_text stands beside the delivery_area_list tags. parameter_text_list holds the
 * parameter rows as nested Parameter objects. No list is set to empty here, so each stays null
 * unless the reply fills it.
 */
package com.solletor.user.bean;

import java.util.List;

/**
 * 商品详情 (/apptype/bottletypeinfo): delivery areas, station and maker details, parameters.
 */
public class OnlineGasInfoBean {
    private String delivery_area_text;
    /** Area names, one tag each. */
    private List<String> delivery_area_list;
    private String commission;
    private String commission_image;
    private String qualification;
    private String qualification_image;
    private List<Parameter> parameter_text_list;

    public String getDelivery_area_text() {
        return delivery_area_text;
    }

    public List<String> getDelivery_area_list() {
        return delivery_area_list;
    }

    public String getCommission() {
        return commission;
    }

    public String getCommission_image() {
        return commission_image;
    }

    public String getQualification() {
        return qualification;
    }

    public String getQualification_image() {
        return qualification_image;
    }

    public List<Parameter> getParameter_text_list() {
        return parameter_text_list;
    }

    /**
     * One parameter row: its name and its value text.
     */
    public static class Parameter {
        private String name;
        private String title;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }
}
