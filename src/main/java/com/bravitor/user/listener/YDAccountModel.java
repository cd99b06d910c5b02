/*
 * Plain holder filled through setters and read through getters. accountName, phoneNumber, password
 * and ts have setters only, so they can be stored here but not read back through this class.
 * Nothing validates or copies values.
 */
package com.bravitor.user.listener;

/**
 * 登录成功后交给游戏的账号信息。
 */
public class YDAccountModel {
    private String accountName;
    private String phoneNumber;
    private String password;
    private String uid;
    private int authState;
    private String birthday;
    private String token;
    private String sign;
    private String ts;
    private String openId;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * uid is the key the rest of the SDK uses for the account; switchAccount, for example, fills
     * only uid and accountName from the stored account.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
