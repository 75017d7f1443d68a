package com.milevex.tahajjud_salat.model;

/**
 * One child row of a collapsible group; its description is the text shown when the group opens.
 */
public class CategoryChildListItem {
    String sid, smid, mid, title, description, indx, iscollapsable, fid;

    public CategoryChildListItem(String sid, String smid, String mid, String title, String description, String indx,
                                 String iscollapsable, String fid) {
        this.sid = sid;
        this.smid = smid;
        this.mid = mid;
        this.title = title;
        this.description = description;
        this.indx = indx;
        this.iscollapsable = iscollapsable;
        this.fid = fid;
    }

    public String getDescription() {
        return description;
    }
}
