/*
 * Drives the settings menu and its three screens in Robolectric and checks what each does. It
 * checks which screen each menu row opens, that the notify and Wi-Fi switches are saved through
 * SharedPrefUtil and read back by a fresh screen, and how the image cache size is shown and
 * cleared. It also covers binding and unbinding the two accounts, which changes the saved flags
 * and the button labels. Each test starts its activities with start and drives dialogs with press,
 * so listeners have run before the asserts.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalterel.u9dota.activity.AboutUsActivity;
import com.jalterel.u9dota.activity.AccountBindActivity;
import com.jalterel.u9dota.activity.SettingActivity;
import com.jalterel.u9dota.activity.SystemSettingActivity;
import com.jalterel.u9dota.imagecache.ImageCache;
import com.jalterel.u9dota.util.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	/**
	 * Builds the activity and runs setup(), which takes it through create, start and resume so its
	 * views exist and its listeners are wired.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Presses a button of the latest dialog; its listener runs through the main looper. */
	private static void press(int which) {
		// Each button is looked up by its DialogInterface constant, so callers pass
		// BUTTON_POSITIVE, BUTTON_NEUTRAL and so on, not an index.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a TextView's text as a String; for the bind buttons it reads the button label.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensEachScreenAndBackCloses() {
		SettingActivity menu = start(SettingActivity.class);
		// Rows and screens are parallel arrays: the row at index i must open the screen at index
		// i.
		int[] rows = { R.id.vShare, R.id.vSetting, R.id.vAbout };
		Class<?>[] screens = { AccountBindActivity.class, SystemSettingActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes each started intent off the shadow's queue, so each
			// click is checked against its own intent only.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.btnBack).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Wi-Fi is stored as false first, so the unchecked box shown below comes from storage. The
		// notify box is expected checked with nothing stored beforehand.
		SharedPrefUtil.setWifiSetting(ctx, false);
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		CheckBox notify = (CheckBox) settings.findViewById(R.id.cbSystemNotify);
		CheckBox wifi = (CheckBox) settings.findViewById(R.id.cbOnlyWifi);
		assertTrue(notify.isChecked());
		assertFalse(wifi.isChecked());
		// One click each flips both boxes, and the asserts that follow show the new values are
		// stored at once.
		notify.performClick();
		wifi.performClick();
		assertFalse(SharedPrefUtil.getNotifySetting(ctx));
		assertTrue(SharedPrefUtil.getWifiSetting(ctx));
		// A new screen reads the stored values back, so the boxes must now show the flipped
		// states.
		settings = start(SystemSettingActivity.class);
		assertFalse(((CheckBox) settings.findViewById(R.id.cbSystemNotify)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cbOnlyWifi)).isChecked());

	}

	@Test
	public void cacheSizeShownThenClearedAfterConfirm() throws Exception {
		File cache = ImageCache.getExternalCacheDir(RuntimeEnvironment.getApplication());
		// The files add up to 3072 + 1024 + 1024 = 5120 bytes, shown as "5K". The file under
		// "http" shows that both folders count towards the size.
		write(new File(cache, "u9dota/a"), 3072);
		write(new File(cache, "u9dota/b"), 1024);
		write(new File(cache, "http/c"), 1024);
		SystemSettingActivity settings = start(SystemSettingActivity.class);
		assertEquals("5K", text(settings, R.id.tvFileSize));
		settings.findViewById(R.id.vClearCache).performClick();
		// Tapping the row only asks first; nothing is deleted until the dialog's neutral button is
		// pressed.
		assertTrue(new File(cache, "u9dota/a").exists());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("0K", text(settings, R.id.tvFileSize));
		// Clearing empties both folders but keeps the folders, since list() must not return null
		// here.
		assertEquals(0, new File(cache, "u9dota").list().length + new File(cache, "http").list().length);
	}

	private static void write(File file, int bytes) throws Exception {
		// Creates the missing parent folders first, since FileOutputStream does not create them.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	@Test
	public void bindingStoredAndShownThenUnbound() {
		Context ctx = RuntimeEnvironment.getApplication();
		AccountBindActivity bind = start(AccountBindActivity.class);
		String bindText = bind.getString(R.string.account_bind);
		String unbindText = bind.getString(R.string.unbind);
		// Before any binding, the Weibo button shows the bind label.
		assertEquals(bindText, text(bind, R.id.ibWeibo));
		bind.findViewById(R.id.ibWeibo).performClick();
		// Both accounts are bound by one click each, with no confirm dialog, and the last toast
		// reports success.
		bind.findViewById(R.id.ibTencent).performClick();
		assertEquals(bind.getString(R.string.account_bind_success), ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPrefUtil.checkWeiboBind(ctx) && SharedPrefUtil.checkQQBind(ctx));
		// A fresh screen reads the saved flags and so shows the unbind label on both buttons.
		bind = start(AccountBindActivity.class);
		assertEquals(unbindText, text(bind, R.id.ibWeibo));
		assertEquals(unbindText, text(bind, R.id.ibTencent));

		// Unbinding asks first: the dialog shows the prompt, and the flag stays set until the
		// positive button is pressed.
		bind.findViewById(R.id.ibWeibo).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(bind.getString(R.string.unbind_promt), shadowOf(ask).getMessage().toString());
		assertTrue(SharedPrefUtil.checkWeiboBind(ctx));
		press(DialogInterface.BUTTON_POSITIVE);
		bind.findViewById(R.id.ibTencent).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(SharedPrefUtil.checkWeiboBind(ctx) || SharedPrefUtil.checkQQBind(ctx));
		// After unbinding, the labels change back on the same screen without reopening it.
		assertEquals(bindText, text(bind, R.id.ibWeibo));
		assertEquals(bindText, text(bind, R.id.ibTencent));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutUsActivity about = start(AboutUsActivity.class);
		assertEquals(about.getString(R.string.app_name), text(about, R.id.tvName));
		// The version shown is "1.0" as this build reports it.
		assertEquals("1.0", text(about, R.id.tvContent));
	}
}
