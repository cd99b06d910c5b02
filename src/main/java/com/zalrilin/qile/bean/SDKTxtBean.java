/*
 * Eagerly created singleton holding the values parsed from sdk.txt. The reader fills it through
 * the setters, and other code reads userType, version, versionStr and channel through the getters.
 * Fields hold 0 or null until their setter runs, so a read before parsing sees those defaults.
 * filesCount and every URL field have setters only, with no getter in this class.
 */
package com.zalrilin.qile.bean;

/**
 * 原始包 assets/sdk.txt 的配置信息，由 ReadFileSDKTxt 填写
 */
public class SDKTxtBean {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SDKTxtBean instance = new SDKTxtBean();

    private int userType;
    private int version;
    private int filesCount;
    private String versionStr;
    private String channel;
    private String activityURL;
    private String instructorInfoURL;
    private String surplusPack;
    private String instructorURL;
    private String pushUrl;
    private String announcementsURL;
    private String anniversaryCelebrationURL;
    private String activityVersionURL;
    private String serverListURL;
    private String versionCheckURL;
    private String downloadImgURL;
    private String filterWorldURL;

    /**
     * Private, so the shared instance is the only one.
     */
    private SDKTxtBean() {
    }

    public static SDKTxtBean getInstance() {
        return instance;
    }

    /**
     * Returns 0 until setUserType has been called.
     */
    public int getUserType() {
        return userType;
    }

    public int getVersion() {
        return version;
    }

    /**
     * null until set. versionStr is stored apart from the int version, and nothing here keeps the
     * two in step.
     */
    public String getVersionStr() {
        return versionStr;
    }

    public String getChannel() {
        return channel;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setActivityURL(String activityURL) {
        this.activityURL = activityURL;
    }

    public void setInstructorInfoURL(String instructorInfoURL) {
        this.instructorInfoURL = instructorInfoURL;
    }

    public void setSurplusPack(String surplusPack) {
        this.surplusPack = surplusPack;
    }

    public void setInstructorURL(String instructorURL) {
        this.instructorURL = instructorURL;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setAnnouncementsURL(String announcementsURL) {
        this.announcementsURL = announcementsURL;
    }

    public void setAnniversaryCelebrationURL(String anniversaryCelebrationURL) {
        this.anniversaryCelebrationURL = anniversaryCelebrationURL;
    }

    public void setActivityVersionURL(String activityVersionURL) {
        this.activityVersionURL = activityVersionURL;
    }

    public void setServerListURL(String serverListURL) {
        this.serverListURL = serverListURL;
    }

    public void setVersionCheckURL(String versionCheckURL) {
        this.versionCheckURL = versionCheckURL;
    }

    public void setDownloadImgURL(String downloadImgURL) {
        this.downloadImgURL = downloadImgURL;
    }

    public void setFilterWorldURL(String filterWorldURL) {
        this.filterWorldURL = filterWorldURL;
    }
}
