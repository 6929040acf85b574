/*
 * Measures, formats and deletes files and directories, and hands a package file to the system
 * installer. getDirSize walks a tree recursively through getSize and sums the lengths of plain
 * files. FormetFileSize turns such a byte count into text. deleteDir empties a tree depth first,
 * because a directory can only be removed once it is empty.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具：大小统计与格式化、删除目录、打开安装包。
 */
public class FileUtils {

	public boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 目录（或文件）的总字节数
	 */
	public long getDirSize(String path) throws Exception {
		return getSize(new File(path));
	}

	private long getSize(File file) {
		// Anything that is not a directory counts by its length, including a missing path, for
		// which File.length gives 0.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null when the directory cannot be read, so that directory adds nothing.
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转成 B、KB、MB、GB 文本，例如 1536 得 "1.50KB"
	 */
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		// Sizes of 1 GB and more stay in GB.
		return df.format((double) size / 1073741824) + "GB";
	}

	/**
	 * 删除目录下的所有文件；deleteSelf 为 true 时连目录本身一起删除
	 */
	public void deleteDir(String path, boolean deleteSelf) {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Subdirectories are always removed themselves; deleteSelf only decides the
					// fate of the top directory.
					deleteDir(child.getAbsolutePath(), true);
				} else {
					child.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 用系统安装器打开下载的安装包
	 */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
