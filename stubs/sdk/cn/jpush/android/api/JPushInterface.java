/*
 * Stand-in for the push service's client (JPush): the push service is not on this machine.
 * It only keeps the alias that the app sets at login and clears at logout.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** The alias last set; empty after logout. */
	public static String alias;

	public static void setAlias(Context context, String alias) {
		// Only stores the alias; the real JPush client also registers it with the push server.
		JPushInterface.alias = alias;
	}
}
