/*
 * Copies game_sign and game_type from ConfigPublic's parameters into the shared ConfigControlBean
 * instance, replacing any earlier values.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.ConfigControlBean;

/**
 * 从公共配置读取游戏标识和类型到 ConfigControlBean，须在 ConfigPublic 加载配置之后调用
 */
public class ConfigControl {

    public static void getConfigControl(Context context) {
        ConfigControlBean bean = ConfigControlBean.getInstance();
        bean.game_sign = ConfigPublic.getParam("game_sign");
        bean.game_type = ConfigPublic.getParam("game_type");
    }
}
