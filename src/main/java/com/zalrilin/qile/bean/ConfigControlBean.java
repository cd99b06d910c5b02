/*
 * Single, eagerly created instance whose public fields are written and read directly, so every
 * caller sees the same game_sign and game_type.
 */
package com.zalrilin.qile.bean;

/**
 * 游戏标识与类型（来自公共配置），由 ConfigControl 填写
 */
public class ConfigControlBean {

    private static final ConfigControlBean instance = new ConfigControlBean();

    /** 游戏标识，如 xiyou */
    public String game_sign;
    /** 游戏类型，2 为西游版界面 */
    public String game_type;

    private ConfigControlBean() {
    }

    public static ConfigControlBean getInstance() {
        return instance;
    }
}
