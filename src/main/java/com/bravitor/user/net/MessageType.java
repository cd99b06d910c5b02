/*
 * Integer tags stored in JsonResult's type so the main-thread handler can tell which request a
 * reply answers. Each value is distinct, running from 0 to 13.
 */
package com.bravitor.user.net;

/**
 * 消息类型
 */
public final class MessageType {

    public static final int LOGIN = 0;
    public static final int REGIST = 1;
    public static final int RETRIEVE = 2;
    public static final int GETCODE = 3;


    public static final int QUICK_REGIST = 4;
    /**
     * This is the tag for replies to getCode's verification-code request.
     */
    public static final int RETRIEVE_GETCODE = 5;
    public static final int BIND_GAME_USERID = 6;

    /** 设备激活 */
    public static final int DEVICE_ACTIVE = 7;
    /** 请求广告id信息 */
    public static final int REQUEST_ADV_INFO = 8;
    /** 实名认证 */
    public static final int REALNAME = 9;
    /** 验证码 */
    public static final int VERIFICATION = 10;
    /** 手机号完成注册 */
    public static final int TELRIGIST = 11;
    /** 分享参数 */
    public static final int SHARE = 12;
    /** 公告 */
    public static final int ANNOUNCEMENT = 13;
}
