/*
 * Resolves the app's folders under the external storage root, creating each one when it is first
 * asked for, and tells whether that storage is mounted.
 */
package com.dz.tt.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录：根目录 dianzhuang 及按类型划分的子目录（1 图片，5 临时文件，6 安装包）。
 */
public class StorageUtil {

	private static final String DZ_DIR = "dianzhuang";

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 应用根目录，不存在时创建
	 */
	public static String getDzDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), DZ_DIR);
		if (!dir.exists()) {
			// mkdirs also creates missing parents; the path is returned either way.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 按类型取子目录，不存在时创建
	 */
	public static String getDirByType(int type) {
		String name;
		switch (type) {
		case 1:
			name = "image";
			break;
		case 5:
			name = "temp";
			break;
		case 6:
			name = "download";
			break;
		default:
			// Types without a name get a folder such as type3 for 3, so every int maps to some
			// folder.
			name = "type" + type;
			break;
		}
		// Calling getDzDir first makes sure the root exists before the child is made.
		File dir = new File(getDzDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
