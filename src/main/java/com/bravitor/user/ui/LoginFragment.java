/*
 * Login page that prefills the stored userName and passwd, then sends each button to a proxy
 * request or, through the listener, to another page. The quick-play button is disabled on click
 * and stays disabled until enableQuickLogin runs after the reply.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravitor.user.net.YdUserHttpUsage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页：账号密码登录、快速试玩、注册、手机号验证码注册，以及找回密码、更多游戏入口。
 */
public class LoginFragment extends BaseFragment {
    /**
     * Kept so enableQuickLogin can reach the button after a reply; it is null before
     * onViewCreated.
     */
    private transient View quickButton;

    /**
     * @param orientation 屏幕方向（布局横竖屏通用）
     */
    public static LoginFragment newInstance(int orientation) {
        return new LoginFragment();
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_login";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        JSONObject cur = YdUserHttpUsage.curAccount();
        ((TextView) view("yd_login_account")).setText(cur.optString("userName"));
        ((TextView) view("yd_login_password")).setText(cur.optString("passwd"));
        quickButton = view("yd_login_quick");
        // account(false) leaves out loginType; register sends the same JSON with loginType 1.
        onClick("yd_login_button", x -> proxy().login(account(false), "login"));
        onClick("yd_login_register", x -> proxy().regist(account(true)));
        onClick("yd_login_quick", x -> {
            quickButton.setEnabled(false);
            // Quick register sends an empty JSON object.
            proxy().quickRegister("{}");
        });
        onClick("yd_login_get_code", x -> sendCode("yd_login_tel"));
        onClick("yd_login_tel_register", x -> proxy().telRigist(
                form("tel", text("yd_login_tel"), "code", text("yd_login_code"))));
        onClick("yd_login_retrieve", x -> mListener.startFragment(RetrieveFragment.newInstance(0)));
        onClick("yd_login_moregame", x -> mListener.startFragment(MoregameFragment.newInstance(0)));
    }

    /** 账号密码 JSON；注册时 loginType 1（保存账号图片） */
    private String account(boolean register) {
        Map<String, Object> json = new HashMap<>();
        json.put("userName", text("yd_login_account"));
        json.put("passwd", text("yd_login_password"));
        if (register) {
            json.put("loginType", 1);
        }
        // Values are the trimmed field texts, for example
        // {"userName":"a","passwd":"b","loginType":1}. Unlike form, they are not URL-encoded and
        // carry no appID.
        return new JSONObject(json).toString();
    }

    /** 快速注册答复后重新可点 */
    public void enableQuickLogin() {
        // The null check covers calls made before the view exists.
        if (quickButton != null) {
            quickButton.setEnabled(true);
        }
    }
}
