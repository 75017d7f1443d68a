/*
 * Holds one list entry as twelve string fields, set by the constructor and exposed through plain
 * getters and setters. CustomParentListAdapter reads title, isbold, description and mid: isbold
 * "1" bolds the title, description "none" hides the arrow, and mid "18" switches the row
 * background. Flags and ids are all strings, so callers compare them as text.
 */
package com.milevex.tahajjud_salat.model;

public class ParentInfo {
    /**
     * All fields are package-private, and nothing here checks them for null or format.
     */
    String sid,mid,smid,title,description,indx,iscollapsable,footer,linebyline,arabic,isbold,fid;

    /**
     * The parameter order differs from the field order: smid comes before mid, and isbold comes
     * before linebyline, footer and arabic. For example, new ParentInfo("1", "2", "3", ...) sets
     * smid to "2" and mid to "3".
     */
    public ParentInfo(String sid, String smid, String mid, String title, String description, String indx,
                      String iscollapsable,String isbold, String linebyline, String footer, String arabic,String fid) {
        this.sid = sid;
        this.mid = mid;
        this.smid = smid;
        this.title = title;
        this.description = description;
        this.indx = indx;
        this.iscollapsable=iscollapsable;
        this.isbold=isbold;
        this.linebyline=linebyline;
        this.footer=footer;
        this.arabic=arabic;
        this.fid=fid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIndx() {
        return indx;
    }

    public void setIndx(String indx) {
        this.indx = indx;
    }

    public String getIscollapsable() {
        return iscollapsable;
    }

    public void setIscollapsable(String iscollapsable) {
        this.iscollapsable = iscollapsable;
    }

    public String getIsbold() {
        return isbold;
    }

    public void setIsbold(String isbold) {
        this.isbold = isbold;
    }

    public String getLinebyline() {
        return linebyline;
    }

    public void setLinebyline(String linebyline) {
        this.linebyline = linebyline;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
