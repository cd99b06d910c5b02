/*
 * Password recovery page. It sends a code to the entered phone, then submits phone, code and new
 * password as one JSON string; back opens a new LoginFragment.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码：手机号 + 验证码 + 新密码。
 */
public class RetrieveFragment extends BaseFragment {

    /**
     * @param orientation 屏幕方向（布局横竖屏通用）
     */
    public static RetrieveFragment newInstance(int orientation) {
        return new RetrieveFragment();
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_retrieve";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        onClick("yd_retrieve_get_code", x -> sendCode("yd_retrieve_tel"));
        onClick("yd_retrieve_submit", x -> {
            // Built as JSON, like LoginFragment.account, so it carries no appID and no URL
            // encoding, unlike form.
            Map<String, Object> json = new HashMap<>();
            json.put("tel", text("yd_retrieve_tel"));
            json.put("code", text("yd_retrieve_code"));
            json.put("passwd", text("yd_retrieve_password"));
            proxy().retrieve(new JSONObject(json).toString());
        });
        onClick("yd_retrieve_back", x -> mListener.startFragment(LoginFragment.newInstance(0)));
    }
}
