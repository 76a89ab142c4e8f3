/*
 * Returns the download folder under the external storage root. mkdirs is allowed to fail when the
 * folder already exists, so repeated calls return the same folder.
 */
package com.pelsator.main;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheConfig {

	/** 下载目录, created when missing. */
	public static File getDownloadFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "xindao/download");
		dir.mkdirs();
		return dir;
	}
}
