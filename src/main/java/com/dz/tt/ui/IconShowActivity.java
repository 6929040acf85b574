/*
 * Shows the operator name passed in the starting Intent under OPERATOR_NAME_KEY in a single
 * TextView; initData relies on initView having bound tvOperatorName first.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dz.tt.R;

public class IconShowActivity extends BaseNewActivity {

	public static final String OPERATOR_NAME_KEY = "operator_name";

	private TextView tvOperatorName;
	private String operatorName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_dz_ic_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvOperatorName = (TextView) findViewById(R.id.act_dz_ic_detail_operator_name);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, getStringExtra returns null and replaces the empty default.
			operatorName = intent.getStringExtra(OPERATOR_NAME_KEY);
		}
		tvOperatorName.setText(operatorName);
	}
}
