/*
 * Carries the details of a resource update: target version code, file count, download URL and
 * local path, plus a file name derived from the URL. Only getDownloadFileName computes anything;
 * the rest are plain accessors.
 */
package com.zalrilin.qile.bean;

import com.zalrilin.qile.util.IsEmtry;

import java.io.Serializable;

public class VersionUpdatebean implements Serializable {
    private static final long serialVersionUID = 1L;


    private int versionCode;
    private int filesCount;
    private String downloadURL;
    private String downloadFilePath;
    private String downloadFileName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getDownloadFileName() {

        // When IsEmtry reports the URL as empty, a fixed name is returned and the field is left
        // untouched.
        if (IsEmtry.isEmtry(downloadURL)) {
            return "resource.zip";
        }

        // Takes the text after the last slash: "a/b/pack.zip" gives "pack.zip", a URL with no
        // slash comes back whole because lastIndexOf gives -1, and a trailing slash gives "".
        downloadFileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1, downloadURL.length());
        return downloadFileName;
    }



    @Override
    public String toString() {
        // The file name printed is the stored field, which stays null until getDownloadFileName
        // has run on a non-empty URL.
        return "VersionUpdatebean : versionCode = " + versionCode + " ,filesCount = " + filesCount + " ,downloadURL = " + downloadURL + " ,downloadFilePath = " + downloadFilePath + " ,downloadFileName = " + downloadFileName;
    }
}
