/*
 * Real-name page. Mode 1 replaces the tip with the timeout message, and submit sends uid, realName
 * and idCard through the proxy, all URL-encoded by form.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravitor.common.util.ResUtils;
import com.bravitor.user.net.YdUserHttpUsage;

/**
 * 实名认证：姓名 + 身份证号。mode 1 为游戏时长已到（防沉迷超时）。
 */
public class RealNameFragment extends BaseFragment {

    public static RealNameFragment newInstance(int mode) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_realname";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Any other mode, such as 0 from the notice page, keeps the layout's default tip.
        if (requireArguments().getInt("mode") == 1) {
            ((TextView) view("yd_realname_tip")).setText(ResUtils.getString("yd_realname_timeout_tip"));
        }
        onClick("yd_realname_submit", x -> proxy().submit(form("uid", YdUserHttpUsage.curAccount().optString("uid"),
                "realName", text("yd_realname_name"), "idCard", text("yd_realname_idcard"))));
    }
}
