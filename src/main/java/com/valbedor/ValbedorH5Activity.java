/*
 * Shows a web page inside the app and reports its result to the JavaScript side through
 * WL.sendActionToJS. The page URL and a return URL come from the intent. When the WebView requests
 * the return URL, ifok becomes "true", an "ok" action is sent and the activity finishes. The close
 * button, or Back pressed with no web history left, sends "returnBack" carrying the current ifok
 * and then finishes.
 */
package com.valbedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.com.dalvanor.yueguangbaohe.R;

import com.worklight.androidgap.api.WL;

import org.json.JSONException;
import org.json.JSONObject;

public class ValbedorH5Activity extends Activity {

	private WebView webview;
	private String url = "";
	private String bgRetUrl = "";
	private ImageButton button01;
	/**
	 * Kept as the string "true" or "false" because it is placed directly into the JSON sent to
	 * JavaScript.
	 */
	private String ifok = "false";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_chinapayh5);
		// Both extras are filled in by ValbedorUtil from the plugin arguments.
		url = getIntent().getStringExtra("url_h5");
		bgRetUrl = getIntent().getStringExtra("bgRetUrl");
		webview = (WebView) findViewById(R.id.webview);
		button01 = (ImageButton) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
					WL.getInstance().sendActionToJS("returnBack",
							new JSONObject().put("ifok", ifok));
				} catch (JSONException e) {
					e.printStackTrace();
				}
                ValbedorH5Activity.this.finish();				
			}
		});
		// 通过webview的getSettings()获得WebSettings实例，设置允许执行js脚本
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient());
	}
    
	// 使用webView在自身程序中打开网页时，对于超链接点击时所发生的操作是通过在原生的客户端的设置WebViewClient来实现的，如：
	private class webViewClient extends WebViewClient {
		// 作用是使新网页在webview中打开而不是用新的浏览器打开。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same WebView and returns true so that no external browser
			// handles it.
			view.loadUrl(url);
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
			
			WebResourceResponse response = null;
			// Every resource request passes through here, and a request counts as the return only
			// if its URL equals bgRetUrl exactly.
			if (url.equals(bgRetUrl)) {
				Log.e("test", "if-url=" + url);
				// Set before sending, so both this "ok" message and any later "returnBack" carry
				// "true".
				ifok = "true";
				try {
					WL.getInstance().sendActionToJS("ok",
							new JSONObject().put("ifok", ifok));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ValbedorH5Activity.this.finish();
			} else {
				Log.e("test", "else-url=" + url);
				// For every other URL the default handling is kept, which lets the WebView load
				// the resource normally.
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back first steps through the page history; only when there is none does it report back
		// to JavaScript and close.
		if (webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		try {
			WL.getInstance().sendActionToJS("returnBack",
					new JSONObject().put("ifok", ifok));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ValbedorH5Activity.this.finish();
		return false;
	}
}
