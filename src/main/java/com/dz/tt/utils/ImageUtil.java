/*
 * Scales a bitmap into a new bitmap by separate x and y factors. Also opens the image viewer
 * screen on a list of images at a given index, passing both through intent extras.
 */
package com.dz.tt.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dz.tt.model.Image;
import com.dz.tt.ui.ImageViewerActivity;

import java.util.ArrayList;

/**
 * 图片缩放与大图查看
 */
public class ImageUtil {

	/**
	 * 按比例缩放图片（如 0.5f, 0.5f 为宽高各一半），原图不变
	 */
	public static Bitmap small(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// The filter flag smooths the scaled pixels; factors 0.5f, 0.5f on a 200 by 100 bitmap
		// give 100 by 50.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 启动图片查看器，从第 position 张（0 起）开始看 images 的大图
	 */
	public static void startImageViewer(Activity activity, int position, ArrayList<Image> images) {
		Intent intent = new Intent(activity, ImageViewerActivity.class);
		intent.putExtra(ImageViewerActivity.INTENT_POSITION, position);
		intent.putExtra(ImageViewerActivity.INTENT_URLS, images);
		activity.startActivity(intent);
	}
}
