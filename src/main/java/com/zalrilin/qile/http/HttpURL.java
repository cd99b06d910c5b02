package com.zalrilin.qile.http;

/**
 * 游戏服务器地址。带 %s 的地址由调用方用 String.format 填入参数。
 */
public class HttpURL {

    /** 游戏服务器 */
    public static final String BASE_URL = "https://game.example";

    /** 增量更新列表：渠道、当前版本 */
    public static final String UPDATE_RES_URL = BASE_URL + "/service/update?channel=%s&version=%s";

    /** 角色创建时间，调用方拼接 ?server_id=&pid= */
    public static final String ROLE_CREATE_TIME = BASE_URL + "/service/role/createtime";

    /** 检测是否修改设备id：渠道、设备id、openid */
    public static final String CHECK_UPDATA_DEVICEID = BASE_URL + "/service/device/check?channel=%s&deviceid=%s&openid=%s";

    /** 激活/登录数据：渠道、imei、设备id、mac、用户id */
    public static final String UPLOAD_USER_DATA = BASE_URL + "/service/user/upload?channel=%s&imei=%s&deviceid=%s&mac=%s&openid=%s";

    /** 进入服务器数据（POST） */
    public static final String UPLOAD_USER_SERVER = BASE_URL + "/service/user/server";

    /** bug上报（POST） */
    public static final String REPORT_BUG_URL = BASE_URL + "/service/bug/report";

    /** 折扣检测：渠道、设备id、用户类型 */
    public static final String PREVENT_DISCOUNT_URL = BASE_URL + "/service/prevent/discount?channel=%s&deviceid=%s&usertype=%s";

    /** 新用户检测：渠道、设备id、用户类型、链接key */
    public static final String CHECK_NEWUSER = BASE_URL + "/service/prevent/newuser?channel=%s&deviceid=%s&usertype=%s&key=%s";

    /** 注册检测：渠道、设备id */
    public static final String PREVENT_REGISTERED_URL = BASE_URL + "/service/prevent/registered?channel=%s&deviceid=%s";

    /** 推送信息，调用方拼接用户类型 */
    public static final String PUSH_URL = BASE_URL + "/service/push?user_type=";

    /** 数据分析，调用方拼接 ?参数 */
    public static final String USER_DATA_ANALYSIS = BASE_URL + "/service/analysis";

    /** 防沉迷系统设置（POST） */
    public static final String AUTH_SETTING_URL = BASE_URL + "/service/auth/setting";
}
