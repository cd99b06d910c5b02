/*
 * Holds one process-wide set of real-name verification results: an openid, an auth flag string, an
 * age and an online-time counter, each read and written through plain getters and setters.
 * getInstance lazily creates the single instance with double-checked locking, so every caller
 * shares and changes the same object.
 */
package com.zalrilin.qile.bean;

import android.content.Context;

/**
 * 实名认证信息存储
 */
public class AuthBean {
    private static final long serialVersionUID = 1L;
    private static Context mContext;

    //单例模式
    private static AuthBean authBean;
    /**
     * Each call replaces the static context, even after the instance already exists.
     */
    public static AuthBean getInstance(Context context){
        mContext = context;
        if(authBean == null){
            synchronized (AuthBean.class){
                if(authBean == null){
                    authBean = new AuthBean();
                }
            }
        }
        return authBean;
    }
    private AuthBean(){}

    private String openid;
    private String isAuth;
    private int age;
    /**
     * 游戏在线时长，用户用于记录游戏时长
     */
    private int onLineTime;

    public String getOpenid() {
        return openid;

    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(int onLineTime) {
        this.onLineTime = onLineTime;
    }

    @Override
    public String toString() {
        // All four fields are printed as they stand, with unset strings shown as "null" and unset
        // ints as 0.
        return "AuthBean : openid = "+openid+" ,isAuth = "+isAuth+" ,age = "+age+" ,onLineTime = "+onLineTime;
    }
}
