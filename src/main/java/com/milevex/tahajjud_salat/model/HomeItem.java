package com.milevex.tahajjud_salat.model;

/**
 * One Home entry, a top-level row of the content table. Every value is a String, as in
 * ParentInfo.
 */
public class HomeItem {
    String sid, mid, smid, title, iscollapsable, fid;

    public HomeItem(String sid, String mid, String smid, String title, String iscollapsable, String fid) {
        this.sid = sid;
        this.mid = mid;
        this.smid = smid;
        this.title = title;
        this.iscollapsable = iscollapsable;
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public String getIscollapsable() {
        return iscollapsable;
    }

    public String getFid() {
        return fid;
    }
}
