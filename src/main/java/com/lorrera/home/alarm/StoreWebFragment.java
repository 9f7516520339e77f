/*
 * Shows a web page inside a fragment, with a progress bar that follows page loads and an optional
 * menu button that opens a drawer. The host passes the drawer through setDrawerLayout, and must do
 * so before the first onCreateView, because that is when the button is wired or hidden.
 * onCreateView inflates the layout once and keeps the root view for later calls, but it sets up
 * the WebView every time. The shared WebViewClient then drives the progress bar and the error
 * toast.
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

/**
 * 商店
 */
public class StoreWebFragment extends Fragment implements  View.OnClickListener{

	private Activity activity;
	public AKe224cApplication appMain;

	LoadingDialog loadingDialog;

	private View rootView;
	private ProgressBar progressBar;

	private WebView webView;
	private DrawerLayout drawerLayout;

	/**
	 * Runs only while no root view is cached, so the drawer check decides the button's visibility
	 * once; a drawer set after that leaves a hidden button hidden.
	 */
	private void initView(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.l_ke224cl_fg_store, container, false);
		if (drawerLayout != null) {
			rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
		} else {
			rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);

		progressBar = (ProgressBar) rootView.findViewById(R.id.proke224cidpb);
		webView = (WebView) rootView.findViewById(R.id.webke224cidprotocol);
		// webViewClient is a field initializer, so it already exists when this runs, and its
		// callbacks read progressBar, which is assigned just above.
		webView.setWebViewClient(webViewClient);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity() is non-null from onCreate on, so the activity and its application context
		// are taken here.
		this.activity = getActivity();
		appMain = (AKe224cApplication) activity.getApplicationContext();
		loadingDialog = new LoadingDialog(getActivity());
		super.onCreate(savedInstanceState);
	}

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
			progressBar.setVisibility(View.GONE);
			Ke224cShow.fke224ctoast(getContext(), getResources().getString(R.string.webview_load_errorke224cs));
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	void initWebView() {
		// setInitialScale takes a percentage, so 200 starts the page at twice its default scale.
		webView.setInitialScale(200);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);



		// Key events reach this listener only while the WebView has focus. On key-down, back steps
		// back through page history and consumes the event; with no history left, returning false
		// lets the host handle back as usual.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
					}
				}
				return false;
			}
		});

		webView.loadUrl("");
	}


	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			initView(inflater, container);
		}

		// The cached root view may still be attached to a container from an earlier view creation,
		// and a view can have only one parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		initWebView();

		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ke224cidmenu_btn:
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.START);
				}
				break;
		}
	}
}
