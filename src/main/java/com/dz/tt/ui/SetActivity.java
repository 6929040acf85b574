/*
 * Settings screen with four tappable rows: feedback, help, about and cache clearing. initData
 * creates the cache and thread helpers and starts the first cache-size count. onClick routes each
 * row to a dialog, another activity, or a cache clear followed by a fresh count.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.FeedBackDialog;
import com.dz.tt.utils.CacheUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ThreadUtils;
import com.dz.tt.utils.ToastUtil;

public class SetActivity extends BaseNewActivity implements View.OnClickListener {

	/**
	 * Reused by the help and about cases for each launch.
	 */
	private Intent intent = null;

	private RelativeLayout advicelayout;

	private RelativeLayout helplayout;

	private RelativeLayout aboutourlayout;

	private RelativeLayout cachelayout;
	private TextView cacheSizeTex;
	private CacheUtils cacheUtils;
	private ThreadUtils threadUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		advicelayout = (RelativeLayout) findViewById(R.id.act_about_advice);
		helplayout = (RelativeLayout) findViewById(R.id.act_about_help);
		aboutourlayout = (RelativeLayout) findViewById(R.id.act_about_dianzhuang);
		cachelayout = (RelativeLayout) findViewById(R.id.act_about_cache);
		cacheSizeTex = (TextView) findViewById(R.id.act_about_cache_size);
	}

	@Override
	public int setLayoutID() {
		return R.layout.act_set;
	}

	@Override
	protected void initClass() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		cacheUtils = new CacheUtils();
		// Must exist before updateCacheSize, which is called right after.
		threadUtils = new ThreadUtils();
		updateCacheSize();
	}

	@Override
	protected void initListener() {
		advicelayout.setOnClickListener(this);
		helplayout.setOnClickListener(this);
		aboutourlayout.setOnClickListener(this);
		cachelayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows a placeholder, hands calculateCacheSize to ThreadUtils as the background step, then
	 * writes getCacheSize into the label in doFinish; each call starts a new count.
	 */
	private void updateCacheSize() {
		cacheSizeTex.setText("计算中...");
		threadUtils.startThread(new ThreadUtils.ThreadListener() {

			@Override
			public void doInBackground() {
				cacheUtils.calculateCacheSize();

			}

			@Override
			public void doFinish() {
				cacheSizeTex.setText(cacheUtils.getCacheSize());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_about_advice:
			// Feedback needs a logged-in user; otherwise only a toast is shown.
			if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
				FeedBackDialog dialog = new FeedBackDialog(this);
				dialog.show();
			} else {
				ToastUtil.show(this, "请先登录");
			}

			break;
		case R.id.act_about_help:
			intent = new Intent(SetActivity.this, WebviewActivity.class);
			// The base URL comes from the dianzhuang.web.url system property, with a fallback; the
			// path is appended directly, so any base must end in a slash.
			intent.putExtra("url", System.getProperty("dianzhuang.web.url", "http://www.service.example/") + "index.php?m=app_server&c=api_web&a=dz_help");
			intent.putExtra("title", "帮助");
			startActivity(intent);
			break;
		case R.id.act_about_dianzhuang:
			intent = new Intent(SetActivity.this, AboutOurActivity.class);
			startActivity(intent);
			break;
		case R.id.act_about_cache:
			// Clears, then restarts the count so the label shows the new size; the toast appears
			// as soon as the count is started, not when it finishes.
			cacheUtils.clearCache();
			updateCacheSize();
			ToastUtil.show(this, "清除完成");
			break;
		default:
			break;
		}
	}

}
