/*
 * Stand-in for the ShareSDK share service, which no registry serves: initSDK does nothing, and
 * sharing goes through Android's own share sheet (OnekeyShare.show).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
