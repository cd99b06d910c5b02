/*
 * Loads the game list for this appID into the page's WebView without enabling JavaScript; back
 * opens a new LoginFragment.
 */
package com.bravitor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravitor.common.util.AccountUtils;

/**
 * 更多游戏：服务端的游戏列表网页。
 */
public class MoregameFragment extends BaseFragment {

    /**
     * @param orientation 屏幕方向（布局横竖屏通用）
     */
    public static MoregameFragment newInstance(int orientation) {
        return new MoregameFragment();
    }

    @Override
    protected String layoutName() {
        return "yd_fragment_moregame";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        WebView web = view("yd_moregame_web");
        // Keeps link navigation inside the embedded view.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl("https://user.example/api/v3/app/games?appID=" + AccountUtils.getAPPID());
        onClick("yd_moregame_back", x -> mListener.startFragment(LoginFragment.newInstance(0)));
    }
}
