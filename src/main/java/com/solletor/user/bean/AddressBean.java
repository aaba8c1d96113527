package com.solletor.user.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 配送区域 (/apptype/useraddress). The splash caches the whole list in this table and the region
 * picker reads it back. Each row is one region node of the four levels (省 / 市 / 区 / 村): its
 * code, its name and the code of the region it belongs to. Provinces have pid "0", so the picker
 * lists selector(AddressBean.class).where("pid", "=", "0") and then the children of each choice
 * by their parent's id.
 */
@Table(name = "AddressBean")
public class AddressBean {
    /** Region code, unique over all levels; set by the server, never generated. */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    @Column(name = "name")
    private String name;

    /** Code of the parent region, "0" for a province. */
    @Column(name = "pid")
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
