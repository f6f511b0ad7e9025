/*
 * Drives the account screens end to end under Robolectric: each test types into real activities,
 * taps their buttons, builds whatever activity they started from the recorded intent, and checks
 * the result on screen, in SharedPrefHelper and in the stub server's stored users. The application
 * object, the prefs singleton and a fresh StubServer for every test come from AppTest, and captcha
 * codes are read back from the server with codeOf rather than guessed. The tests come in two
 * groups, flows that succeed and flows the app or server refuses. The helpers at the end send
 * captchas, repeat a refused login, search a dialog's views by text, and put a picture into a
 * media store served by the Media provider.
 */
package com.brameria.yayiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.login.activity.FindPwdActivity;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.login.activity.RegistActivity;
import com.brameria.yayiuser.main.activity.ChuzhenSplashActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.main.activity.PersoninfoActivity;
import com.brameria.yayiuser.main.activity.SafeCenterActivity;
import com.brameria.yayiuser.selectImg.SelectImgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Login and the re-login at start, register, find password, safe centre, personal info, log out. */
public class AccountTest extends AppTest {

	/**
	 * The tests rely on USER existing on the server with uid 1, on FIRST being a first-visit user
	 * (uid 2) whose login opens the guide, and on FRESH not being registered yet.
	 */
	private static final String USER = "13800000000", FIRST = "13900000000", FRESH = "13700000000";

	/****************************** jobs ******************************/

	@Test
	public void loginFromAGatedTabSavesTheUserAndSetsTheAlias() {
		MainActivity main = launch(MainActivity.class);
		// With no user logged in, the user-centre tab does not switch; it starts LoginActivity,
		// which next() builds from the recorded intent.
		click(main, R.id.rb3);
		// login() returns only once the screen is finishing, so the assertions below see the saved
		// state.
		assertTrue(login(next(main, LoginActivity.class), USER, "123456").isFinishing());

		assertEquals("1", app.getUserInfo().uid);
		assertEquals("1", JPushInterface.alias);
		assertEquals(USER, SharedPrefHelper.getInstance().getMobile());
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SharedPrefHelper.getInstance().getPwd());
		assertEquals("小雨", SharedPrefHelper.getInstance().getUserInfo().user.nickname);
		// The second tap now switches tabs, because a user is set.
		click(main, R.id.rb3);
		assertTrue(checked(main, R.id.rb3));
		assertEquals("小雨", text(main, R.id.tv_name));
		assertEquals("女", text(main, R.id.tv_gender));
		assertEquals(USER, text(main, R.id.tv_mobile));
	}

	@Test
	public void firstLoginGuidesThroughThreePagesToMain() {
		// For a first-visit user, login starts the guide instead of finishing, and login() returns
		// on either outcome.
		LoginActivity login = login(FIRST, "123456");
		ChuzhenSplashActivity guide = next(login, ChuzhenSplashActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.findViewById(R.id.bt_one).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.findViewById(R.id.bt_two).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Runs what the looper has due after the page change before the last page's button is
		// tapped.
		idle();
		pager.findViewById(R.id.bt_three).performClick();
		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void startRestoresTheSavedUserAndLogsInAgain() {
		login(USER, "123456");
		app.setUserInfo(null); // a new start of the app: nothing in memory, the saved user remains
		// Changing the nickname on the server makes the re-login's reply distinguishable from the
		// copy kept in the prefs.
		server.find("users", "mobile", USER).put("nickname", "小雨点");

		launch(MainActivity.class);
		// The saved user is restored at launch, before any reply arrives; the wait below shows
		// that the re-login later replaces it with the server's version.
		assertNotNull(app.getUserInfo());
		waitFor("re-login", () -> "小雨点".equals(app.getUserInfo().nickname));
		assertEquals("小雨点", SharedPrefHelper.getInstance().getUserInfo().user.nickname);
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.l_tv_register);
		Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
		type(regist, R.id.et_phone, FRESH);
		sendCode(regist, R.id.btn_getcode, FRESH);
		// The code is the one the server generated for FRESH when the button was pressed.
		type(regist, R.id.et_code, server.codeOf(FRESH));
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_repassword, "abc123");
		click(regist, R.id.bt_regist);
		waitFor("register", regist::isFinishing);
		assertEquals("注册成功", lastToast());
		JSONObject u = server.find("users", "mobile", FRESH);
		// The server stores the password in a derived form, never the typed "abc123".
		assertEquals("e99a18c428cb38d5f260853678922e03", u.getString("pwd"));

		// the mobile and password come back filled in; 登录 logs the new user in
		ShadowActivity r = shadowOf(regist);
		// Delivers RegistActivity's result code and intent to the login screen's onActivityResult
		// for the request that started it.
		shadowOf(login).receiveResult(toRegist, r.getResultCode(), r.getResultIntent());
		assertEquals(FRESH, text(login, R.id.et_uname));
		click(login, R.id.bt_login);
		waitFor("login", () -> app.getUserInfo() != null);
		assertEquals(u.getString("uid"), app.getUserInfo().uid);
		// A newly registered user starts with medicalRecord 0.
		assertEquals(0, app.getUserInfo().medicalRecord);
	}

	@Test
	public void findPasswordSetsANewOne() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.l_tv_findPsw);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.et_phone, USER);
		sendCode(find, R.id.btn_getcode, USER);
		type(find, R.id.et_code, server.codeOf(USER));
		click(find, R.id.btn_next);
		waitFor("the new password step", () -> find.findViewById(R.id.et_password) != null);
		type(find, R.id.et_password, "654321");
		type(find, R.id.et_repassword, "654321");
		click(find, R.id.btn_ok);
		waitFor("new password", find::isFinishing);
		assertEquals("密码设置成功", lastToast());
		// Checks both ways: the old password is refused, and the new one logs in.
		passwordIsNow("654321");
	}

	@Test
	public void safeCentreChangesThePasswordWithTheSmsCode() {
		login(USER, "123456");
		// home() waits for the start's re-login and city requests, so none of them can overwrite
		// state the test sets later.
		MainActivity main = home();
		click(main, R.id.rb3);
		click(main, R.id.u_safeCenter);
		SafeCenterActivity safe = next(main, SafeCenterActivity.class);
		type(safe, R.id.et_oldpass, "123456");
		type(safe, R.id.et_newpass, "abc123");
		type(safe, R.id.et_secondpass, "abc123");
		// The code must be requested after the passwords are typed and before the save, and it is
		// sent to the logged-in user's mobile.
		sendCode(safe, R.id.btn_getSmsCode, USER);
		type(safe, R.id.cet_sms_code, server.codeOf(USER));
		click(safe, R.id.btn_save);
		waitFor("password change", safe::isFinishing);
		assertEquals("保存成功", lastToast());
		passwordIsNow("abc123");
	}

	@Test
	public void personalInfoSavesTheFieldsAndAnAvatarFromTheAlbum() throws Exception {
		// The picture must be in the media store before the album is built, because the album
		// scans only when it starts.
		File picture = putPictureInMediaStore("DSC_0001.jpg");
		login(USER, "123456");
		MainActivity main = home();
		click(main, R.id.rb3);
		click(main, R.id.u_personInfo);
		Intent toInfo = shadowOf(main).getNextStartedActivityForResult().intent;
		PersoninfoActivity info = Robolectric.buildActivity(PersoninfoActivity.class, toInfo).setup().get();
		assertEquals("小雨", text(info, R.id.tv_nick_name));
		assertEquals("110101199001011237", text(info, R.id.tv_number));

		type(info, R.id.tv_nick_name, "雨后");
		click(info, R.id.tv_sex);
		// The gender dialog's options are found by their label.
		clickText(ShadowDialog.getLatestDialog(), "男");
		assertEquals("男", text(info, R.id.tv_sex));

		// 头像 → 从相册选择 → the album lists the media store's picture; pick it, 完成, crop
		click(info, R.id.ll_header_person_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
		Intent toAlbum = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectImgActivity album = Robolectric.buildActivity(SelectImgActivity.class, toAlbum).setup().get();
		GridView grid = album.findViewById(R.id.id_gridView);
		// The album scans in the background, so the test waits until the grid has both an adapter
		// and laid-out children.
		waitFor("the album", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
		// The album lists exactly the one picture put into the store, by its absolute path.
		assertEquals(Arrays.asList(picture.getAbsolutePath()), pictures(grid));
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		// Ticking a picture updates the count on the confirm button.
		assertEquals("完成(1)", text(album, R.id.tv_right));
		click(album, R.id.rl_right);
		// Confirming starts a crop of the picked file, which is checked through its file Uri.
		Intent crop = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop returns its bitmap in the "data" extra. Once that arrives, the album finishes
		// with a result for personal info.
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(album.isFinishing());
		shadowOf(info).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// hasChoosePic holds the path of the avatar file written from the cropped bitmap, and it
		// must not be empty.
		String avatarPath = info.hasChoosePic;
		assertTrue(new File(avatarPath).length() > 0);

		click(info, R.id.rl_right);
		waitFor("save", info::isFinishing);
		assertEquals("保存成功", lastToast());
		JSONObject u = server.find("users", "uid", "1");
		assertEquals("雨后", u.getString("nickname"));
		// The server records 男 as sex "0".
		assertEquals("0", u.getString("sex"));
		// The uploaded avatar is stored under a server path that starts with /img/up.
		assertTrue(u.getString("avatar").startsWith("/img/up"));

		// back in the user centre (request 1001) the header shows the new values
		shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("雨后", text(main, R.id.tv_name));
		assertEquals("男", text(main, R.id.tv_gender));
		assertEquals(u.getString("avatar"), SharedPrefHelper.getInstance().getUserInfo().user.avatar);
	}

	@Test
	public void personalInfoUploadsAPhotoFromTheCamera() throws Exception {
		// The camera flow needs mounted external storage; this test does not call
		// putPictureInMediaStore, which would mount it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(FIRST, "123456");
		PersoninfoActivity info = launch(PersoninfoActivity.class);
		// An ID number the app accepts. Its final X shows that a letter check character passes
		// validation.
		type(info, R.id.tv_number, "11010519491231002X");

		// 头像 → 拍照: the camera's picture goes on to be cropped, then it is the avatar
		click(info, R.id.ll_header_person_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null); // 取消 on the crop: no avatar yet
		assertNull(info.hasChoosePic);
		Bitmap cropped = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(32, BitmapFactory.decodeFile(info.hasChoosePic).getWidth()); // the crop's picture, not the photo

		click(info, R.id.rl_right);
		waitFor("save", info::isFinishing);
		JSONObject u = server.find("users", "uid", "2");
		assertEquals("11010519491231002X", u.getString("cardNum"));
		// The server serves the upload at url_server plus the avatar path, with the same byte
		// length as the local cropped file.
		assertEquals(new File(info.hasChoosePic).length(),
				new URL(app.getString(R.string.url_server) + u.getString("avatar")).openStream().readAllBytes().length);
		// After the save, the in-memory user carries the server's avatar path as well.
		assertEquals(u.getString("avatar"), app.getUserInfo().avatar);
	}

	@Test
	public void logOutFromSettingsClearsTheUserAndGatesTheTabsAgain() {
		login(USER, "123456");
		MainActivity main = home(); // the start's re-login answered: it cannot set the user again after the logout
		// rb4 is the settings tab, which holds the logout entry.
		click(main, R.id.rb4);
		assertTrue(checked(main, R.id.rb4));
		click(main, R.id.s_logout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出?", text(dialog, R.id.message));
		// ok() taps the dialog's confirm button.
		ok(dialog);

		// Logout clears the in-memory user and the prefs, and resets the alias to an empty string.
		assertNull(app.getUserInfo());
		assertNull(SharedPrefHelper.getInstance().getUserInfo());
		assertEquals("", JPushInterface.alias);
		// The main screen falls back to the home tab, where the doctor list is shown.
		assertTrue(checked(main, R.id.rb1));
		assertNotNull(main.findViewById(R.id.mDoctorListView));
		// After logout the user-centre tab is gated again: the tap opens login and the home tab
		// stays checked.
		click(main, R.id.rb3);
		next(main, LoginActivity.class);
		assertTrue(checked(main, R.id.rb1));
	}

	/****************************** refusals ******************************/

	@Test
	public void loginRefusesAnEmptyMobileAndAWrongPassword() {
		// Only the password is typed. The empty mobile is caught before any request, so the toast
		// is read without waiting.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_psw, "123456");
		click(login, R.id.bt_login);
		assertEquals("请输入手机号", lastToast());

		// The server refuses the wrong password, and nothing is saved: no user in memory, and the
		// prefs mobile stays empty.
		assertEquals("密码错误", refusedLogin(USER, "654321"));
		assertNull(app.getUserInfo());
		assertEquals("", SharedPrefHelper.getInstance().getMobile());
	}

	@Test
	public void registerRefusesATakenMobileAndAWrongCode() {
		RegistActivity regist = launch(RegistActivity.class);
		type(regist, R.id.et_phone, USER);
		// The toast count tells a new toast apart from an earlier one that might carry the same
		// text.
		int shown = ShadowToast.shownToastCount();
		click(regist, R.id.btn_getcode);
		waitFor("refusal", () -> ShadowToast.shownToastCount() > shown);
		assertEquals("该手机号已注册", lastToast());
		// No code is generated for a mobile that is already registered, and the button stays
		// enabled without starting the countdown.
		assertNull(server.codeOf(USER));
		assertTrue(regist.findViewById(R.id.btn_getcode).isEnabled());

		type(regist, R.id.et_phone, FRESH);
		sendCode(regist, R.id.btn_getcode, FRESH);
		// wrong() gives a six-digit code that differs from the one the server sent.
		type(regist, R.id.et_code, wrong(server.codeOf(FRESH)));
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_repassword, "abc123");
		int before = ShadowToast.shownToastCount();
		click(regist, R.id.bt_regist);
		waitFor("refusal", () -> ShadowToast.shownToastCount() > before);
		assertEquals("验证码错误", lastToast());
		assertFalse(regist.isFinishing());
		// A refused registration creates no user on the server.
		assertNull(server.find("users", "mobile", FRESH));
	}

	@Test
	public void findPasswordRefusesAWrongCodeAndStaysOnTheFirstStep() {
		FindPwdActivity find = launch(FindPwdActivity.class);
		type(find, R.id.et_phone, USER);
		sendCode(find, R.id.btn_getcode, USER);
		type(find, R.id.et_code, wrong(server.codeOf(USER)));
		int shown = ShadowToast.shownToastCount();
		click(find, R.id.btn_next);
		waitFor("refusal", () -> ShadowToast.shownToastCount() > shown);
		assertEquals("验证码错误", lastToast());
		assertNull(find.findViewById(R.id.et_password));
	}

	@Test
	public void safeCentreRefusesAWrongOldPassword() {
		login(USER, "123456");
		SafeCenterActivity safe = launch(SafeCenterActivity.class);
		type(safe, R.id.et_oldpass, "111111");
		type(safe, R.id.et_newpass, "abc123");
		type(safe, R.id.et_secondpass, "abc123");
		sendCode(safe, R.id.btn_getSmsCode, USER);
		type(safe, R.id.cet_sms_code, server.codeOf(USER));
		int shown = ShadowToast.shownToastCount();
		click(safe, R.id.btn_save);
		waitFor("refusal", () -> ShadowToast.shownToastCount() > shown);
		assertEquals("旧密码错误", lastToast());
		assertFalse(safe.isFinishing());
		// The stored password value is unchanged, the same value the login test found in the
		// prefs.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", server.find("users", "mobile", USER).getString("pwd"));
	}

	@Test
	public void personalInfoRefusesABadIdNumber() {
		login(USER, "123456");
		PersoninfoActivity info = launch(PersoninfoActivity.class);
		type(info, R.id.tv_number, "110101199001011234");
		click(info, R.id.rl_right);
		assertEquals("身份证号码不正确", lastToast());
		assertFalse(info.isFinishing());
	}

	/** Personal info saved while the main screen was rebuilt (its user centre not made again): the result leaves it up. */
	@Test
	public void aSavedProfileReachesARebuiltMainScreen() {
		login(USER, "123456");
		// The controller is kept so the same screen can be recreated.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		click(main.get(), R.id.rb3);
		click(main.get(), R.id.u_personInfo);
		// The request code of the personal-info launch is kept, so the result can be delivered to
		// the rebuilt instance.
		int request = shadowOf(main.get()).getNextStartedActivityForResult().requestCode;
		main.recreate();
		settle();
		// The result arrives at the recreated main screen, whose user centre was not made again.
		shadowOf(main.get()).callOnActivityResult(request, Activity.RESULT_OK, null);
		assertFalse(main.get().isFinishing());
	}

	/****************************** helpers ******************************/

	/** Asks for a captcha with the screen's button; it is sent to mobile and the button counts down. */
	private void sendCode(Activity a, int button, String mobile) {
		// Clicks the send-code button, waits for the sent toast and checks that the server holds a
		// code for the mobile. The button must then be disabled and show the first countdown text.
		click(a, button);
		waitFor("the captcha", () -> "验证码已发送".equals(lastToast()));
		assertNotNull(server.codeOf(mobile));
		Button b = a.findViewById(button);
		assertFalse(b.isEnabled());
		assertEquals("59秒后重新获取", b.getText().toString());
	}

	private static String wrong(String code) {
		// "000000" maps to "000001", and every other code maps to "000000", so the result never
		// equals code.
		return code.equals("000000") ? "000001" : "000000";
	}

	/** The old password (123456) is refused and the new one logs the user in. */
	private void passwordIsNow(String pwd) {
		// The first login here uses the old password, so a refusal proves the change took effect.
		// The second login must then finish.
		assertEquals("密码错误", refusedLogin(USER, "123456"));
		assertTrue(login(USER, pwd).isFinishing());
	}

	/** Logs in with a password the server refuses; returns what the login screen says. */
	private String refusedLogin(String mobile, String pwd) {
		// Uses a fresh login screen each time. Waiting for the toast count to rise catches the
		// server's refusal even when its text matches an earlier toast.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.et_uname, mobile);
		type(login, R.id.et_psw, pwd);
		int shown = ShadowToast.shownToastCount();
		click(login, R.id.bt_login);
		waitFor("refusal", () -> ShadowToast.shownToastCount() > shown);
		// A refused login must leave the screen open.
		assertFalse(login.isFinishing());
		return lastToast();
	}

	private static void clickText(Dialog dialog, String label) {
		// Searches the dialog's whole window from its decor view. The label is the assertion
		// message when nothing matches.
		View v = find(dialog.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals label;
	 * Buttons and radio buttons are TextViews, so they match too. Returns null when no view in the
	 * tree matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the adapter's items, which are picture paths as Strings, rather than the visible
	 * cells, so rows that are not laid out count too.
	 */
	private static List<String> pictures(GridView grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add((String) grid.getAdapter().getItem(i));
		}
		return l;
	}

	/** A JPEG in the device's camera folder, listed by the media store (external storage mounted). */
	private File putPictureInMediaStore(String name) throws Exception {
		// The media store is only read with external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File f = new File(dir, name);
		// A 40×30 blue JPEG at quality 90, a real image file the album and crop can open.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Registers a Media provider under the authority "media", which MediaStore's image queries
		// resolve to, and records the file with its MIME type.
		Robolectric.buildContentProvider(Media.class).create("media").get().add(f.getAbsolutePath(), "image/jpeg");
		return f;
	}

	/** The device's media store: the pictures put in, filtered by the query's MIME types. */
	public static class Media extends ContentProvider {
		/**
		 * Each row is {path, mime}. A newly created provider starts with no rows.
		 */
		private final List<String[]> rows = new ArrayList<>();

		void add(String path, String mime) {
			rows.add(new String[] { path, mime });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Always returns the DATA and MIME_TYPE columns, whatever projection is asked for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE });
			for (String[] r : rows) {
				// Filters only on the selection arguments, read as MIME types, and ignores the
				// selection text and sort. With args {"image/jpeg", "image/png"} the JPEG row is
				// kept; with null args every row is returned.
				if (args == null || Arrays.asList(args).contains(r[1])) {
					c.addRow(r);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider as ready; the remaining overrides are no-ops that return null
			// or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The album without external storage, then with it but no pictures: its folder bar and 完成 do nothing. */
	@Test
	public void albumWithoutStorageOrPicturesStaysOpen() {
		login(USER, "123456");
		PersoninfoActivity info = launch(PersoninfoActivity.class);
		click(info, R.id.ll_header_person_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
		Intent toAlbum = shadowOf(info).getNextStartedActivityForResult().intent;
		// Built from the intent personal info started, as the app would build it.
		SelectImgActivity album = Robolectric.buildActivity(SelectImgActivity.class, toAlbum).setup().get();
		// Storage is not mounted by this test at this point, so the album says it has no external
		// storage.
		assertEquals("暂无外部存储", lastToast());
		// Neither the folder bar nor the confirm button may finish the album in this state.
		click(album, R.id.layout_bottom);
		click(album, R.id.rl_right);
		assertFalse(album.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A provider with no rows: the album scans, finds nothing and shows the empty toast.
		Robolectric.buildContentProvider(Media.class).create("media");
		SelectImgActivity empty = Robolectric.buildActivity(SelectImgActivity.class, toAlbum).setup().get();
		waitFor("the scan", () -> "一张图片没扫描到".equals(lastToast()));
		click(empty, R.id.rl_right);
		assertFalse(empty.isFinishing());
	}
}
