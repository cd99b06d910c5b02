/*
 * Reads identityBoxSwitch from the login reply passed as an argument to decide whether the skip
 * button shows. The go button opens real-name mode 0, and skip closes through the listener.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;

import com.bravitor.user.activity.LoginSDKActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证提示：去认证；登录信息 identityBoxSwitch 不为 1（非强制）时可跳过。
 */
public class AuthenticationNoticeFragment extends BaseFragment {

    /**
     * @param loginInfo 登录答复 JSON，可为空
     */
    public static AuthenticationNoticeFragment newInstance(String loginInfo) {
        AuthenticationNoticeFragment fragment = new AuthenticationNoticeFragment();
        Bundle args = new Bundle();
        args.putString("loginInfo", loginInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_auth_notice";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The default 0 keeps skip visible when the argument is not valid JSON or lacks the key;
        // only an exact 1 hides it.
        int boxSwitch = 0;
        try {
            boxSwitch = new JSONObject(requireArguments().getString("loginInfo")).optInt("identityBoxSwitch");
        } catch (JSONException e) {
            // 没有登录信息：可跳过
        }
        view("yd_auth_notice_skip").setVisibility(boxSwitch == 1 ? View.GONE : View.VISIBLE);
        onClick("yd_auth_notice_go", x -> LoginSDKActivity.goRealNameFragment(0));
        onClick("yd_auth_notice_skip", x -> mListener.exit(true));
    }
}
