/*
 * Holds a title and link pair for a download entry, with plain getters and setters and no
 * validation.
 */
package com.milevex.tahajjud_salat.model;

public class DownloadInfo {

    String downloadLink,downloadTitle;

    /**
     * The title comes first here, though the field line declares the link first.
     */
    public DownloadInfo(String downloadTitle, String downloadLink) {
        this.downloadTitle = downloadTitle;
        this.downloadLink = downloadLink;
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
