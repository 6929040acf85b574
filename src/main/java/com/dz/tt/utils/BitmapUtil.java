package com.dz.tt.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 本地图片：按尺寸采样解码、取真实路径、复制 exif 信息。
 */
public class BitmapUtil {

	/** exif 中随图片一起复制的项（重新压缩后的 jpg 不带任何 exif） */
	private static final String[] EXIF_TAGS = { ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
			ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE,
			ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
			ExifInterface.TAG_GPS_LONGITUDE_REF };

	/**
	 * 只读图片的宽高（outWidth/outHeight），不解码像素；不是图片时宽高为 -1
	 */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are read. When decoding fails, outWidth and outHeight stay -1.
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * 解码图片，按 2 的幂采样，使结果不超过 width × height（小于等于 0 表示不限）
	 *
	 * @param options getOptions(path) 的结果
	 * @return 解码不出时为 null
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int width, int height)
			throws FileNotFoundException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		// Doubles until both limits are met. Example: 4000×3000 with limits of 1000 gives sample
		// 4, which is 1000×750. With outWidth of -1, sample stays 1.
		int sample = 1;
		while ((width > 0 && options.outWidth / sample > width)
				|| (height > 0 && options.outHeight / sample > height)) {
			sample *= 2;
		}
		// The caller's options object is changed so it can decode pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径；不是内容 Uri（如 file://）时取 Uri 本身的路径
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			// An empty result returns null, and the cursor is still closed in finally.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把 srcPath 的 exif 信息（方向、时间、机型、位置）写到 destPath
	 */
	public static void setExif(String srcPath, String destPath) throws IOException {
		ExifInterface src = new ExifInterface(srcPath);
		ExifInterface dest = new ExifInterface(destPath);
		// Only tags present in the source are written. Other tags in dest keep their values.
		for (String tag : EXIF_TAGS) {
			String value = src.getAttribute(tag);
			if (value != null) {
				dest.setAttribute(tag, value);
			}
		}
		// Rewrites destPath in place. Without this call the set values are lost.
		dest.saveAttributes();
	}
}
