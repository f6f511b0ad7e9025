// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one sharing target. Nothing leaves the
// device: share() reports the params as shared and keeps them for tests.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	/** The params of the last share() and the name of its platform, for tests to read. */
	public static ShareParams lastShared;
	public static String lastSharedTo;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports the params to the listener's onComplete, as shared, before returning. */
	public void share(ShareParams params) {
		lastShared = params;
		lastSharedTo = name;
		if (listener != null) {
			// Calls onComplete at once on the caller's thread; ShareSDK shares in the background
			// and reports later, possibly through onError or onCancel.
			listener.onComplete(this, ACTION_SHARE, params.toMap());
		}
	}

	/**
	 * Empty here; ShareSDK's removeAccount clears the platform's stored authorization.
	 */
	public void removeAccount(boolean removeCookie) {
	}

	/** What to share, kept by key: title, titleUrl, text, imageUrl, musicUrl, site, siteUrl, url, shareType. */
	public static class ShareParams {

		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setMusicUrl(String musicUrl) {
			values.put("musicUrl", musicUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		/** A copy of the values set, by key. */
		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}
	}
}
