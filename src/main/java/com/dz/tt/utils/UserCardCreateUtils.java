/*
 * Creates the logged-in user's pay card once a location fix arrives. startCreateCardThread
 * registers the shared instance with LocationUtil. onLocationFinish unregisters it at the first
 * result, so each registration uses only one fix, and it passes a non-null location on.
 * createUserPayCard sends the user id and the fix's city code to the server. It then stores the
 * returned card string in preferences and sets it as the push alias.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

/**
 * 用来创建用户的paycard
 */
public class UserCardCreateUtils implements LocationUtil.OnLocationListener
{
	/**
	 * Lazily created singleton; the instance keeps the context from the first getIntance call, and
	 * contexts passed later are ignored.
	 */
	private static UserCardCreateUtils intance = null;
	private Context context;

	public UserCardCreateUtils(Context context)
	{
		this.context = context;
	}

	public static UserCardCreateUtils getIntance(Context context)
	{
		if (intance == null)
		{
			intance = new UserCardCreateUtils(context);
		}
		return intance;
	}

	public void startCreateCardThread()
	{
		LocationUtil.getInstance(context).setOnLocationListener(this);
	}

	/**
	 * 创建用户的pay
	 * 
	 * @param aLocation
	 * @param context
	 */
	public void createUserPayCard(AMapLocation aLocation, final Context context)
	{
		// 没有登陆的直接返回
		if (!LoginStateUtil.getInstance().isLogined(context))
		{
			return;
		}
		Bundle locBundle = aLocation.getExtras();
		// The city code is read from the location extras, so a fix without extras sends nothing.
		if (locBundle != null)
		{
			String area_num = locBundle.getString("citycode");
			NetworkController.createUserPayCard(context, DianzhuangApplication
					.getdUserInfo().getUid(), area_num, new ITaskFinishListener()
			{

				@Override
				public void onTaskFinished(TaskResult taskResult)
				{
					// Only a result with a non-null payload counts as success, and that payload is
					// the card string.
					if (taskResult != null && taskResult.retObj != null)
					{
						L.d("user card craeted success");
						String userPayCard = (String) taskResult.retObj;
						PreferencesManager.getInstance(context).putString(
								"dianzhuang_userpaycard", userPayCard);
						JPushUtils.getInstance(context).setAlias(userPayCard);
					}
				}
			});
		}

	}

	@Override
	public void onLocationFinish(AMapLocation aMapLocation)
	{
		LocationUtil.getInstance(context).removeLocation(this);
		if (aMapLocation != null)
		{
			createUserPayCard(aMapLocation, context);
		}

	}
}
