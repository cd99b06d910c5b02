/*
 * Fixes the setup order for account screens after super.onCreate: views first, then data, then
 * listeners, so data and event code can rely on the views existing.
 */
package com.bravitor.user.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 账号页面基类：创建时依次执行 initView、initData、initEvent。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
