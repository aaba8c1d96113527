package com.solletor.user.bean;

import java.util.List;

/**
 * 报修项目 (/apptype/repair): the repair categories the user can tick.
 */
public class BaoxiuTabBean {
    private List<Bxobject> bxobject;

    public List<Bxobject> getBxobject() {
        return bxobject;
    }

    /**
     * One category. id must be a whole number, as it becomes the check box's view id.
     */
    public static class Bxobject {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
