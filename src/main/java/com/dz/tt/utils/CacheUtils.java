/*
 * Measures and clears two cache locations: the app's directory from StorageUtil and the disk cache
 * directory of Universal Image Loader. calculateCacheSize stores a formatted size string in a
 * field that getCacheSize only reads. Callers must therefore calculate first, and until then they
 * get "0B".
 */
package com.dz.tt.utils;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 缓存大小的工具类
 */
public class CacheUtils {
	private String cacheSize="0B";
	private FileUtils fileUtils=new FileUtils();
	public CacheUtils(){

	}
	public String getCacheSize(){
		return cacheSize;
	}
	public void calculateCacheSize(){
		String rootPath = StorageUtil.getDzDir();
		// If the app directory is missing, the size is zero even if the image cache exists.
		if (!fileUtils.isFileExists(rootPath)) {
			cacheSize = fileUtils.FormetFileSize(0);
		}else {
			ImageLoader il = ImageLoader.getInstance();
			DiskCache diskCache = il.getDiskCache();
			File file = diskCache.getDirectory();
			String imgPath = file.getAbsolutePath();
			// Only the app directory is counted when the image cache directory is absent. An
			// exception here leaves the previous value in place.
			if (!fileUtils.isFileExists(imgPath)) {
				try {
					cacheSize = fileUtils.FormetFileSize(fileUtils.getDirSize(rootPath));
				} catch (Exception e) {
				}
			}else {
				try {
					cacheSize = fileUtils.FormetFileSize(fileUtils.getDirSize(rootPath) + fileUtils.getDirSize(imgPath));
				} catch (Exception e) {
					// On failure this branch reports an empty string rather than a size.
					cacheSize="";
				}
			}
		}

	}
	/**
	 * 清除缓存
	 */
	public void clearCache(){
		String rootPath = StorageUtil.getDzDir();
		ImageLoader il = ImageLoader.getInstance();
		DiskCache diskCache = il.getDiskCache();
		String imgPath = diskCache.getDirectory().getAbsolutePath();
		fileUtils.deleteDir(rootPath, false);
		fileUtils.deleteDir(imgPath, false);

	}
	
	
}
