/*
 * Shows the signed-in user's profile (avatar, nickname, gender, signature and two charging/vehicle
 * fields) and links to the profile and password edit screens. The user record is re-read from
 * DianzhuangApplication in onResume and written into the views by initUserInfo, so changes made on
 * the edit screen appear on return. initView must have bound the view fields before onResume runs
 * initUserInfo. Password editing opens only after LoginStateUtil's login check passes.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;

public class MyInfoDetailActivity extends BaseNewActivity {

	private SyncCircleImageView headImg;
	private TextView nameTxt;
	private TextView genderTxt;
	private TextView kindTxt;
	private TextView signatureTxt;

	private TextView chargeType;

	private RelativeLayout editPassword;

	private DUserInfo info;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_my_info;
	}

	@Override
	protected void onResume() {
		// Read on every resume rather than once, so the displayed record follows edits made
		// elsewhere while this screen was paused.
		info = DianzhuangApplication.getdUserInfo();
		initUserInfo();
		super.onResume();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		headImg = (SyncCircleImageView) findViewById(R.id.act_my_info_head_img);
		nameTxt = (TextView) findViewById(R.id.act_my_info_name_txt);
		chargeType = (TextView) findViewById(R.id.act_my_info_charge_type);
		genderTxt = (TextView) findViewById(R.id.act_my_info_gender_txt);
		kindTxt = (TextView) findViewById(R.id.act_my_info_kind_txt);
		signatureTxt = (TextView) findViewById(R.id.act_my_info_signature_txt);
		editPassword = (RelativeLayout) findViewById(R.id.act_my_info_edit_password);
		findViewById(R.id.top_bar_edit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoDetailActivity.this,ModifyUserInfoActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing ModifyUserInfoActivity in this task is
				// brought forward and the activities above it are cleared, instead of stacking a
				// second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		//修改密码
		editPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginStateUtil.getInstance().isLoginedToLogin(MyInfoDetailActivity.this)) {
					Intent intent = new Intent(MyInfoDetailActivity.this, EditPassWordActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * 初始化用户信息
	 * 
	 */
	private void initUserInfo() {
		headImg.loadImageFromURL(info.getProfile_image_url(), R.drawable.icon_default_store);
			nameTxt.setText(info.getNickname());

			// The literal comes first, so a null gender does not throw; any value other than
			// "male", including null, shows 女.
			if("male".equals(info.getGender())) {
				genderTxt.setText("男");
			}

			else {
				genderTxt.setText("女");
			}

			String signature = info.getSignature();
			// An empty signature is replaced by a placeholder line rather than leaving the field
			// blank.
			if(TxtUtil.isEmpty(signature)) {
				signature="我很懒，什么都没写";
			}

			signatureTxt.setText(signature);
			kindTxt.setText(info.getCharge_port_type());
			chargeType.setText(info.getCar_modle());
	}

}
