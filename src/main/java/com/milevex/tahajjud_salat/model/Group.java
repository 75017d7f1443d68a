package com.milevex.tahajjud_salat.model;

/**
 * One row of tbl_groups.
 */
public class Group {
    String groupid, groupnm;

    public Group(String groupid, String groupnm) {
        this.groupid = groupid;
        this.groupnm = groupnm;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupnm() {
        return groupnm;
    }
}
