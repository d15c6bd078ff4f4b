/*
 * Shows one agreement page: the title comes from the agreement_titles array at indexType, and the
 * web view loads the matching page from webBase with indexType in the query.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.config.ApiUrls;

/**
 * 协议页面：indexType 1注册协议，2发布协议，3托管协议，无则服务协议
 */
public class Activity_Agreement extends BaseActivity {

	/**
	 * Read by the base class to wire the back button to onClick.
	 */
	public int[] ids = { R.id.tv_titlebar_left };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.agreement_activity);
		int indexType = getIntent().getIntExtra("indexType", 0);
		String[] titles = getResources().getStringArray(R.array.agreement_titles);
		// An index outside the title array falls back to 0, and that corrected value is also the
		// one sent in the URL, so title and page stay matched.
		if (indexType < 0 || indexType >= titles.length) {
			indexType = 0;
		}
		((TextView) findView(R.id.tv_titlebar_title)).setText(titles[indexType]);
		WebView webView = (WebView) findView(R.id.agreement_webview);
		webView.loadUrl(ApiUrls.webBase + "agreement.html?indexType=" + indexType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
