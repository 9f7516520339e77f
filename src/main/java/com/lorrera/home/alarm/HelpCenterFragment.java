/*
 * Shows a help page in a WebView inside a fragment whose view is built once and reused. initView
 * inflates the layout and attaches webViewClient, which shows the progress bar while a page loads
 * and shows a toast on a load error. onCreateView then calls initWebView each time: it enables
 * JavaScript and zoom, sends the back key to the WebView's history and starts the load. A drawer
 * set with setDrawerLayout before the first onCreateView decides whether the menu button is shown.
 */
package com.lorrera.home.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class HelpCenterFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private DrawerLayout drawerLayout;
    private WebView webView;
    private ProgressBar progressBar;
    public AKe224cApplication app;
    private Activity activity;
    LoadingDialog loadingDialog;

    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_help_center, container, false);
        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else { // 没有侧滑菜单时不显示菜单按钮
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; onClick still checks drawerLayout
        // before opening anything.
        rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.proke224cidpb);
        webView = (WebView) rootView.findViewById(R.id.webke224cidprotocol);
        // webViewClient is a field initializer, so it already exists when initView runs from
        // onCreateView.
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is non-null because onCreate follows attach. The application is cast to
        // AKe224cApplication, so hosting this fragment in another application type would throw
        // here.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        loadingDialog = new LoadingDialog(getActivity());
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every onCreateView call, not only when the view is first built, so these settings and the load
     * are reapplied each time the view is returned.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void initWebView() {
        // 设置默认放大倍数
        webView.setInitialScale(200);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); // 设置支持js
        // Lets page scripts open windows without a user gesture.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setBuiltInZoomControls(true); // 设置内置的缩放控件。
        ws.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        ws.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        ws.setSupportZoom(true); // 设置是否支持缩放
        // Each call replaces the previous listener. The listener fires only while the WebView has
        // focus. Only ACTION_DOWN of back with history is consumed, so each press steps back one
        // page. Once no history is left it returns false and the host handles back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 对back键进行监听
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//键码为返回键
                        webView.goBack();
                        //向返回栈中返回，并不是退出app
                        return true; // 已处理
                    }
                }
                return false;
            }
        });
        webView.loadUrl("");
    }

    public void setDrawerLayout(DrawerLayout layout) {
        drawerLayout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }
        initWebView();
        return rootView;
    }

    /**
     * Built with the fragment object, before any view exists. Its callbacks use progressBar, which
     * initView sets before attaching this client.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the bar and shows a toast. getContext and getResources need the fragment to
            // still be attached when this callback arrives.
            progressBar.setVisibility(View.GONE);
            Ke224cShow.fke224ctoast(getContext(), getResources().getString(R.string.webview_load_errorke224cs));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidmenu_btn:
                // Opens the drawer from the start edge; without a drawer the click does nothing.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
        }
    }
}
