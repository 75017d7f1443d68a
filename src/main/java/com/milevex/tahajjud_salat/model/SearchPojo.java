/*
 * Holds one search result as seven strings; CustomSearchList reads only the title and renders it
 * as HTML.
 */
package com.milevex.tahajjud_salat.model;

public class SearchPojo {

    String sid,mid,smid,title,indx,desc,fid;

    /**
     * Unlike ParentInfo, mid comes before smid here and desc before indx, so new SearchPojo("1",
     * "2", "3", ...) sets mid to "2" and smid to "3".
     */
    public SearchPojo(String sid, String mid, String smid, String title, String desc, String indx, String fid) {
        this.mid = mid;
        this.sid = sid;
        this.smid = smid;
        this.title = title;
        this.indx=indx;
        this.desc=desc;
        this.fid=fid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndx() {
        return indx;
    }

    public void setIndx(String indx) {
        this.indx = indx;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
