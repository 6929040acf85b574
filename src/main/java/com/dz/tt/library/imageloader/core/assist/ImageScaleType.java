package com.dz.tt.library.imageloader.core.assist;

/**
 *	Image解码时候缩放类型
 *
 */
public enum ImageScaleType {

	/**
	 * 不缩放
	 *  
	 * <p><b>Note:</b> {@link #NONE_SAFE} is safe analog.</p>
	 */
	NONE,
	/**
	 * 按比例缩放到小于等于目标大小
	 * 
	 */
	NONE_SAFE,
	/**
	 * 按2的倍数缩放，直到宽度和高度小于等于目标大小
	 * 
	 */
	IN_SAMPLE_POWER_OF_2,
	/**
	 * 计算一个缩放的倍数，缩放图片之后和目标大小是最接近的
	 * 
	 */
	IN_SAMPLE_INT,
	/**
	 * 缩放到长或宽中的一个与目标大小相等
	 * 
	 */
	EXACTLY,
	/**
	 * 缩放到长或宽中的一个与目标大小相等，可能也会拉伸图片，最终的图片宽度和高度一个等于目标大小 一个大于等于目标大小。
	 * 
	 */
	EXACTLY_STRETCHED
}
