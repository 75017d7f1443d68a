package com.milevex.tahajjud_salat.model;

/**
 * One name slot of tbl_names. groupId "0" marks a name that belongs to no group.
 */
public class Name {
    int nid;
    String name, groupId;

    public Name(int nid, String name, String groupId) {
        this.nid = nid;
        this.name = name;
        this.groupId = groupId;
    }

    public int getNid() {
        return nid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }
}
