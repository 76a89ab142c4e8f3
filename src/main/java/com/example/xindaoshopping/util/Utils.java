/*
 * Static helpers that read screen size and density from the context's display metrics, and start
 * activities that view a link or install a package file.
 */
package com.example.xindaoshopping.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Utils {

	// 屏幕宽度(px)
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度(px)
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// dip转px, rounded
	public static int dipToPixels(Context context, int dip) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dip at
		// density 1.5 gives 15.5, cast to 15; at density 2.75 it gives 27.5 + 0.5 = 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 用浏览器打开链接
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this be called with a non-Activity context such as the application;
		// without it startActivity from such a context throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 安装apk
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system send the file to its package installer
		// rather than to a generic viewer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
