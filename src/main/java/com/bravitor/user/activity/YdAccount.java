/*
 * Holds one static flag shared across the account SDK, set from the activation reply.
 */
package com.bravitor.user.activity;

/**
 * 账号 SDK 状态：设备激活（签名校验）是否成功，由 LoginSDKActivity 按服务端答复设置。
 */
public class YdAccount {
    public static boolean isInitSucc;
}
