/*
 * On each broadcast it receives, creates a WeChat SDK API object for the receiving context and
 * registers the given app ID string with it.
 */
package com.dz.tt.utils.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		final IWXAPI wxApi = WXAPIFactory
		.createWXAPI(context, null);
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
