/*
 * Walks the settings tab of the running app, through Robolectric, and checks each action on the
 * screen and against the rows the test server keeps. Every test starts either from openSettings,
 * which logs in and switches tabs, or from a screen launched directly when no login is needed.
 * Calls that go to the server are followed by waitFor on a visible result before anything is
 * asserted, because the answers arrive later. The share test reads what the app passed to
 * ShareSDK's Platform through its static lastShared and lastSharedTo fields, which each test must
 * reset before it clicks.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.main.activity.AboutusActivity;
import com.brameria.yayiuser.main.activity.FeedBackActivity;
import com.brameria.yayiuser.main.activity.HelpActivity;
import com.brameria.yayiuser.main.activity.Help_four;
import com.brameria.yayiuser.main.activity.Help_one;
import com.brameria.yayiuser.main.activity.Help_three;
import com.brameria.yayiuser.main.activity.Help_two;
import com.brameria.yayiuser.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The settings tab's feedback, about us, help pages, share and clear cache. */
public class SettingsTest extends AppTest {

	/**
	 * The share test compares this whole string with the text the app hands to each platform, so
	 * any change to the app's share text must be made here too.
	 */
	private static final String SHARE_TEXT = "注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/";
	/**
	 * This is the same link that ends SHARE_TEXT; it is expected under whichever key a platform
	 * uses for its link.
	 */
	private static final String SHARE_URL = "http://m.dental-app.example/";

	/** Logs the seeded user in through LoginActivity, then opens the main screen's settings tab. */
	private MainActivity openSettings() {
		// The settings tab is gated (StartTest shows that rb4 asks for login otherwise), so the
		// seeded account must be logged in before rb4 is clicked.
		login("13800000000", "123456");
		MainActivity main = home();
		click(main, R.id.rb4);
		return main;
	}

	/**
	 * The size is read from the right-hand text of the cache row, in the form the screen formats
	 * it, such as "5.00KB".
	 */
	private String cacheShown(MainActivity main) {
		return text(main.findViewById(R.id.s_cache), R.id.s_tv_right);
	}

	@Test
	public void feedbackIsStoredOnTheServer() {
		MainActivity main = openSettings();
		click(main, R.id.s_feedBack);
		FeedBackActivity feed = next(main, FeedBackActivity.class);
		type(feed, R.id.et_msg, "预约页面希望能显示医生的出诊时间");
		type(feed, R.id.et_phoneNum, "13800000000");
		click(feed, R.id.btn_submit);
		// The screen finishing is taken as the sign that the server answered; checking the toast
		// or the table before that could race the request.
		waitFor("feedback sent", feed::isFinishing);
		assertEquals("提交成功", lastToast());
		List<JSONObject> rows = server.rows("feedbacks");
		// The last row is read so that any feedback rows already seeded don't matter; with no rows
		// at all this index is -1 and the test fails there.
		JSONObject last = rows.get(rows.size() - 1);
		assertEquals("预约页面希望能显示医生的出诊时间", last.getString("content"));
		assertEquals("13800000000", last.getString("phone"));
	}

	/** The screen refuses, in order, an empty text, an empty phone and a malformed phone; nothing is sent. */
	@Test
	public void feedbackFormIsCheckedBeforeSending() {
		// No login is needed here, because every refusal below happens before anything is sent.
		FeedBackActivity feed = launch(FeedBackActivity.class);
		// The count is taken first so the final assertion proves that no row was added, whatever
		// the seed holds.
		int before = server.rows("feedbacks").size();
		type(feed, R.id.et_phoneNum, "13800000000");
		click(feed, R.id.btn_submit);
		assertEquals("写下您的反馈意见吧", lastToast());
		type(feed, R.id.et_msg, "很好用");
		// The phone is cleared only after the text is filled, so this submit gets past the first
		// check and stops at the phone check.
		type(feed, R.id.et_phoneNum, "");
		click(feed, R.id.btn_submit);
		assertEquals("留下您的联系方式吧", lastToast());
		// Seven digits are not a valid phone number, so this tests the format check rather than
		// the empty-phone check.
		type(feed, R.id.et_phoneNum, "1234567");
		click(feed, R.id.btn_submit);
		assertEquals("手机号格式错误", lastToast());
		assertTrue(feed.findViewById(R.id.et_phoneNum).hasFocus());
		assertFalse(feed.isFinishing());
		assertEquals(before, server.rows("feedbacks").size());
	}

	@Test
	public void aboutUsDownloadsANewerVersionAndHandsItToTheInstaller() throws Exception {
		MainActivity main = openSettings();
		click(main, R.id.s_aboutUs);
		AboutusActivity about = next(main, AboutusActivity.class);
		// The version label is filled in later, so the test waits for it to be non-empty before
		// comparing.
		waitFor("version", () -> text(about, R.id.ab_version).length() > 0);
		assertEquals("当前版本 V 1.0", text(about, R.id.ab_version));
		click(about, R.id.ll_update);
		Dialog offer = dialog("update offered");
		assertEquals("版本升级", text(offer, R.id.tv_btn_title));
		assertEquals("修复已知问题，优化预约流程。", text(offer, R.id.message));
		offer.findViewById(R.id.bt_confrim).performClick();
		// The progress dialog is taken as the latest dialog right after the confirm, before the
		// download can finish and dismiss it.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Both conditions must hold: the installer intent is queued and the progress dialog is
		// closed, so the download has fully ended.
		waitFor("installer", () -> shadowOf(about).peekNextStartedActivity() != null && !pd.isShowing());
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served;
		String url = server.rows("versions").get(0).getString("url");
		try (InputStream in = new URL(url.startsWith("http") ? url : "http://127.0.0.1:" + port() + url).openStream()) {
			served = in.readAllBytes();
		}
		// The installer intent's data points at the file the app saved, and that file is read back
		// from disk.
		byte[] saved = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertTrue(served.length > 0);
		assertArrayEquals(served, saved);
		// Both max and progress equal the byte count, so the bar was sized by the download length
		// and ended full.
		assertEquals(served.length, pd.getMax());
		assertEquals(served.length, pd.getProgress());
	}

	@Test
	public void aboutUsSaysLatestWhenTheServerHasTheSameVersion() {
		// Setting the server's version to the app's own 1.0 (shown as "V 1.0") makes the check
		// find nothing newer.
		server.rows("versions").get(0).put("version", "1.0");
		AboutusActivity about = launch(AboutusActivity.class);
		waitFor("version", () -> text(about, R.id.ab_version).length() > 0);
		click(about, R.id.ll_update);
		waitFor("answer", () -> "当前版本已是最新版本".equals(lastToast()));
		// The only answer is a toast; no offer dialog is ever built.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** No version on the server: the check says it could not tell; the package withdrawn after the check: the download fails. */
	@Test
	public void aboutUsReportsAMissingVersionAndAFailedDownload() {
		// The row is removed and kept so it can be put back for the second half of the test.
		JSONObject version = server.rows("versions").remove(0);
		AboutusActivity about = launch(AboutusActivity.class);
		waitFor("version", () -> text(about, R.id.ab_version).length() > 0);
		click(about, R.id.ll_update);
		waitFor("answer", () -> "获取服务器更新信息失败".equals(lastToast()));

		server.rows("versions").add(version);
		AboutusActivity again = launch(AboutusActivity.class);
		waitFor("version", () -> text(again, R.id.ab_version).length() > 0);
		// The rows are cleared after the screen has loaded, yet the offer still appears below, so
		// the offer uses what was fetched at launch, while the download that follows finds nothing
		// to serve.
		server.rows("versions").clear();
		click(again, R.id.ll_update);
		dialog("update offered").findViewById(R.id.bt_confrim).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("failure", () -> "下载新版本失败".equals(lastToast()));
		assertFalse(pd.isShowing());
		// A failed download must not start the installer.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aboutUsPhoneRowCallsTheServiceNumber() {
		AboutusActivity about = launch(AboutusActivity.class);
		click(about, R.id.ll_mobile);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// This is ACTION_CALL, which dials the number directly, not ACTION_DIAL.
		assertEquals(Uri.parse("tel:01000000000"), call.getData());
	}

	@Test
	public void eachHelpPageOpensAndGoesBack() {
		MainActivity main = openSettings();
		click(main, R.id.s_help);
		HelpActivity help = next(main, HelpActivity.class);
		int[] rows = { R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four };
		// rows[i] opens pages[i], so the two arrays must stay in the same order.
		Class<?>[] pages = { Help_one.class, Help_two.class, Help_three.class, Help_four.class };
		for (int i = 0; i < rows.length; i++) {
			click(help, rows[i]);
			Activity page = next(help, pages[i].asSubclass(Activity.class));
			assertEquals("使用帮助", text(page, R.id.tv_title));
			click(page, R.id.rl_left);
			assertTrue(page.isFinishing());
		}
	}

	/** Each icon hands the code's text and link to its platform, and the outcome comes back as a toast. */
	@Test
	public void shareReachesEachPlatformWithTheAppsTextAndLink() {
		MainActivity main = openSettings();
		int[] icons = { R.id.civ_qq, R.id.civ_qq_space, R.id.civ_wechat, R.id.civ_weibo, R.id.civ_wechat_favorite };
		String[] names = { "QQ", "QZone", "Wechat", "SinaWeibo", "WechatMoments" };
		// The entries line up with icons and names by index; null means that platform's link is
		// not checked under its own key, although it still reaches SinaWeibo inside the text.
		String[] linkKeys = { "titleUrl", "titleUrl", "url", null, "url" };
		for (int i = 0; i < icons.length; i++) {
			// Cleared on each pass so that a share left over from the previous icon cannot satisfy
			// the assertions.
			Platform.lastShared = null;
			click(main, icons[i]);
			assertEquals(names[i], Platform.lastSharedTo);
			assertEquals(SHARE_TEXT, Platform.lastShared.toMap().get("text"));
			assertEquals("一份来自百齿汇的礼物！", Platform.lastShared.toMap().get("title"));
			if (linkKeys[i] != null) {
				assertEquals(SHARE_URL, Platform.lastShared.toMap().get(linkKeys[i]));
			}
			// The toast is already there right after the click, because Platform.share reports
			// onComplete before it returns.
			assertEquals("分享成功", lastToast());
		}
	}

	@Test
	public void clearCacheShowsTheSizeThenZero() throws Exception {
		// 3072 bytes here plus 2048 in the subfolder make 5120 bytes, and 5120 / 1024 = 5, shown
		// as "5.00KB".
		Files.write(new File(app.getCacheDir(), "img1.jpg").toPath(), new byte[3072]);
		File sub = new File(app.getCacheDir(), "webview");
		// A nested folder checks that both the size and the clearing reach files below the top of
		// the cache directory.
		sub.mkdirs();
		Files.write(new File(sub, "page.html").toPath(), new byte[2048]);
		MainActivity main = openSettings();
		assertEquals("5.00KB", cacheShown(main));
		click(main, R.id.s_cache);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("清除后本地数据将丢失,确定要清除吗?", text(dialog, R.id.tv_btn_title));
		dialog.findViewById(R.id.bt_confrim).performClick();
		assertFalse(dialog.isShowing());
		// The main looper is run on for a second so that the clearing and the size refresh posted
		// after the confirm can finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0B", cacheShown(main));
		// The cache directory itself is kept, but it is left with no entries at all, including the
		// subfolder.
		assertEquals(0, app.getCacheDir().listFiles().length);
	}
}
