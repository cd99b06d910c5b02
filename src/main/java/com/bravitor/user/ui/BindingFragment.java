/*
 * Phone binding page. The code and submit buttons reuse BaseFragment helpers, and submit adds the
 * stored uid to the phone registration form so the number is tied to that account.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;

import com.bravitor.user.net.YdUserHttpUsage;

/**
 * 绑定手机：给当前账号绑定手机号（带 uid 的手机号注册），可跳过。
 */
public class BindingFragment extends BaseFragment {

    /**
     * @param orientation 屏幕方向（布局横竖屏通用）
     */
    public static BindingFragment newInstance(int orientation) {
        // orientation is ignored; one layout serves both orientations.
        return new BindingFragment();
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_binding";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        onClick("yd_binding_get_code", x -> sendCode("yd_binding_tel"));
        onClick("yd_binding_submit", x -> proxy().telRigist(form("uid", YdUserHttpUsage.curAccount().optString("uid"),
                "tel", text("yd_binding_tel"), "code", text("yd_binding_code"))));
        onClick("yd_binding_skip", x -> mListener.exit(true));
    }
}
