// Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk.framework), the social sharing service.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Hands out stand-in platforms by name; nothing to set up.
 */
public class ShareSDK {

	/**
	 * Empty in this stub, where the real initSDK sets the SDK up for the app.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
