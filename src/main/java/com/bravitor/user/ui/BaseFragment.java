/*
 * Shared base for account pages. The layout is inflated from the name each subclass returns, views
 * are looked up by id name through ResUtils, and requests go through LoginServiceProxy after it is
 * pointed at the sending page. mListener and mainHandler must be set before any click, since
 * subclass click handlers use them. Both are transient, so they are left out of serialization.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.ResUtils;
import com.bravitor.user.listener.OnLoginFragmentListener;
import com.bravitor.user.net.LoginServiceProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号页面基类：布局按名字加载，请求经 LoginServiceProxy 发出，答复回到 LoginSDKActivity 的 handler。
 */
public abstract class BaseFragment extends Fragment implements Serializable {
    protected transient OnLoginFragmentListener mListener;
    protected transient Handler mainHandler;

    public void setOnLoginFragmentListener(OnLoginFragmentListener listener) {
        this.mListener = listener;
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    /** 页面布局名 */
    protected abstract String layoutName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayout(layoutName()), container, false);
    }

    protected <T extends View> T view(String idName) {
        // requireView throws before onCreateView has returned or after the view is destroyed, so
        // these helpers are usable only from onViewCreated onward.
        return requireView().findViewById(ResUtils.getId(idName));
    }

    protected String text(String idName) {
        // Returns trimmed text, so "  abc " gives "abc"; the id must name a TextView or the cast
        // throws.
        return ((TextView) view(idName)).getText().toString().trim();
    }

    protected void onClick(String idName, View.OnClickListener listener) {
        view(idName).setOnClickListener(listener);
    }

    /** 发请求的代理，答复带回本页面 */
    protected LoginServiceProxy proxy() {
        LoginServiceProxy proxy = LoginServiceProxy.getInstance(mainHandler);
        // setCurFragment is called on every request, so the reply is routed to the page that sent
        // it last.
        proxy.setCurFragment(this);
        return proxy;
    }

    /** 表单参数：appID 加上给定的键值对；这些请求原样发出表单，所以值先做 URL 编码 */
    protected Map<String, Object> form(String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("appID", AccountUtils.getAPPID());
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key. Example: form("tel", t) gives appID plus tel set to the encoded t.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], ObjectUtil.urlEncode(keyValues[i + 1]));
        }
        return params;
    }

    /** 给手机号发验证码 */
    protected void sendCode(String telIdName) {
        proxy().getVerifi(form("tel", text(telIdName)));
    }
}
