package com.dz.tt.data;

/**
 * 电桩控制动作 (the action of dz_control)
 */
public class DZAction {

	/** 取消预约 */
	public static final String DZ_QUXIAOYUYUE = "quxiaoyuyue";
}
