package com.milevex.tahajjud_salat.model;

import java.util.ArrayList;

/**
 * One group of the collapsible screen with its child rows. Every value is a String.
 */
public class CategoryParentItemList {
    String fid, sid, mid, smid, strTitle, description, indx, iscollapsable;
    ArrayList<CategoryChildListItem> alChildItem;

    public CategoryParentItemList(String fid, String sid, String mid, String smid, String strTitle, String description,
                                  String indx, String iscollapsable, ArrayList<CategoryChildListItem> alChildItem) {
        this.fid = fid;
        this.sid = sid;
        this.mid = mid;
        this.smid = smid;
        this.strTitle = strTitle;
        this.description = description;
        this.indx = indx;
        this.iscollapsable = iscollapsable;
        this.alChildItem = alChildItem;
    }

    public String getSmid() {
        return smid;
    }

    public String getMid() {
        return mid;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public ArrayList<CategoryChildListItem> getAlChildItem() {
        return alChildItem;
    }
}
