/*
 * Drives the dice table's menu under Robolectric and checks where each item leads: preferences,
 * the history screen and its database, locale help pages, feedback mail, the store page, sharing
 * and a picked background picture. Each test gets a readied Table from start and opens the menu by
 * tapping its button. It picks an item by position and reads the intent or activity that results,
 * and stop closes the table afterwards.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The menu button's items, each followed to its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	private Table table;

	@Before
	public void start() throws Exception {
		table = Table.ready();
		// Takes the next recorded activity start off the queue, if one was left while readying the
		// table, so started() returns the start each test triggers.
		shadowOf(table.activity).getNextStartedActivity();
	}

	@After
	public void stop() {
		table.close();
	}

	/** Taps the menu button and picks the item at position. */
	private void menu(int position) {
		// The menu button sits at this point of the table. The positions used here are 1
		// preferences, 2 history, 3 help and feedback, 4 share and 5 background picture.
		table.tap(40, 440);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		shadowOf(menu).clickOnItem(position);
		Table.idle();
	}

	private Intent started() {
		return shadowOf(table.activity).getNextStartedActivity();
	}

	/**
	 * Pausing the table before building the preference screen and resuming it afterwards mirrors
	 * leaving and returning. The resume must copy the changed values into DiceActivity's static
	 * fields.
	 */
	@Test
	public void preferencesHoldEverySettingAndAChangeIsInForceOnReturn() {
		menu(1);
		Intent intent = started();
		assertEquals(DicePrefActivity.class.getName(), intent.getComponent().getClassName());
		table.controller.pause();
		DicePrefActivity prefs = Robolectric.buildActivity(DicePrefActivity.class, intent).setup().get();

		// Each row is a list preference key followed by values its entries must offer, and the
		// first value also marks the number lists.
		String[][] lists = {{"pref_roll_mode2", "tap_and_shake", "tap", "shake"},
				{"pref_vibrate2", "none", "soft", "medium", "strong"},
				{"pref_score_colour", "", "black", "white", "red", "green", "blue", "yellow"},
				{"pref_dice_speed2", "50f"}, {"pref_dice_size", "1.0f"}, {"pref_dice_elasticity", "0.95f"},
				{"pref_score_size", "1.0f"}};
		for (String[] list : lists) {
			List<CharSequence> values = Arrays.asList(((ListPreference) prefs.findPreference(list[0])).getEntryValues());
			for (int i = 1; i < list.length; i++) {
				assertTrue(list[0] + " " + list[i], values.contains(list[i]));
			}
			// Number lists (their default ends in f) hold only values the code parses.
			for (CharSequence value : values) {
				if (list[1].endsWith("f")) {
					// An entry value that is not a float throws NumberFormatException here and
					// fails the test.
					Float.parseFloat(value.toString());
				}
			}
		}
		// Each switch setting must exist as a checkbox. A missing key gives null and fails
		// assertNotNull, and a preference of another kind fails the cast.
		for (String key : new String[] {"pref_audio2", "pref_screen_always_on2", "pref_show_score2", "pref_d10_scoring",
				"pref_d100_scoring", "pref_enable_history", "pref_exclude_lockdice_from_score", "pref_tts",
				"pref_bg_imageswipe"}) {
			assertNotNull(key, (CheckBoxPreference) prefs.findPreference(key));
		}

		((ListPreference) prefs.findPreference("pref_roll_mode2")).setValue("shake");
		((ListPreference) prefs.findPreference("pref_dice_speed2")).setValue("100f");
		((CheckBoxPreference) prefs.findPreference("pref_bg_imageswipe")).setChecked(true);
		table.controller.resume();
		assertEquals("shake", DiceActivity.rollMode);
		assertEquals("100f", DiceActivity.diceSpeed);
		assertTrue(DiceActivity.bgImageSwipe);
	}

	/**
	 * Writes one history row through its own database connection, which it closes before the
	 * history screen is opened.
	 */
	private void record(String config, String score, String roll, long time) {
		HistoryDatabase db = new HistoryDatabase(table.activity);
		db.insert(new HistoryEntry(config, score, roll, time));
		db.close();
	}

	/**
	 * Menu position 2 must start HistoryActivity, which is then built from that same intent.
	 */
	private HistoryActivity history() {
		menu(2);
		Intent intent = started();
		assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
	}

	private static String[] shown(HistoryActivity history) {
		// Reads the list through HistoryActivity's static listView, not through the history
		// argument. Returns each entry's title, which holds the recorded score.
		android.widget.ListAdapter adapter = HistoryActivity.listView.getAdapter();
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((HistoryEntry) adapter.getItem(i)).title;
		}
		return titles;
	}

	@Test
	public void historyListsNewestFirstFiltersBySetAndExportsCommaSeparatedText() {
		record("2d6", "7", "d6=3 d6=4", 1000);
		record("1d20", "15", "d20=15", 2000);
		record("2d6", "9", "d6=4 d6=5", 3000);
		HistoryActivity history = history();
		// Rows come newest first by time: times 3000, 2000 and 1000 give scores 9, 15 and 7.
		assertEquals(List.of("9", "15", "7"), List.of(shown(history)));

		android.widget.Spinner sets = history.findViewById(R.id.combobox);
		// The set box holds All plus each distinct dice set once, and the two 2d6 rolls share one
		// item, giving three.
		assertEquals(3, sets.getAdapter().getCount());
		assertEquals("All", sets.getAdapter().getItem(0));
		select(sets, "1d20");
		assertEquals("1d20", sets.getSelectedItem());
		assertEquals(List.of("15"), List.of(shown(history)));

		history.findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(history).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The export is a header and then one line per shown entry as time, dice, score and roll,
		// with the time formatted in the default time zone. Only the filtered 1d20 row follows the
		// header, and endsWith allows any text before the header.
		assertTrue(text, text.endsWith("Time,Dice,Score,Result\n"
				+ new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss aaa").format(2000L) + ",1d20,15,d20=15\n"));
	}

	/**
	 * Selects the item equal to set and leaves the selection unchanged if none matches, then idles
	 * before the caller checks the result.
	 */
	private static void select(android.widget.Spinner sets, String set) {
		for (int i = 0; i < sets.getAdapter().getCount(); i++) {
			if (set.equals(sets.getAdapter().getItem(i))) {
				sets.setSelection(i);
			}
		}
		Table.idle();
	}

	/**
	 * Clicks a clear button, then accepts the dialog it shows with the positive button.
	 */
	private void confirm(HistoryActivity history, int button) {
		history.findViewById(button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Table.idle();
	}

	@Test
	public void historyClearsTheChosenSetOrAllAfterConfirmingAndItsBoxSwitchesRecording() {
		record("2d6", "7", "d6=3 d6=4", 1000);
		record("1d20", "15", "d20=15", 2000);
		HistoryActivity history = history();
		android.widget.Spinner sets = history.findViewById(R.id.combobox);
		select(sets, "2d6");
		confirm(history, R.id.clear);
		HistoryDatabase db = new HistoryDatabase(history);
		// Clearing with 2d6 chosen removes only that set's rows, so the box keeps just All and
		// 1d20.
		assertEquals(1, db.getEntries("All", null).size());
		assertEquals(List.of("1d20"), db.getCombos());
		assertEquals(2, sets.getAdapter().getCount());
		confirm(history, R.id.clearAll);
		assertEquals(0, db.getEntries("All", null).size());
		db.close();

		android.widget.CheckBox box = history.findViewById(R.id.saveHitory);
		// The record box starts unchecked when no setting is stored, and a click stores
		// pref_enable_history as true.
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(history).getBoolean("pref_enable_history", false));
	}

	/**
	 * getEntries and deleteEntries take the set name second. All means every set, and for
	 * getEntries null also means every set.
	 */
	@Test
	public void historyDatabaseFiltersAndDeletesBySet() {
		record("2d6", "7", "a", 1000);
		record("1d20", "15", "b", 2000);
		record("2d6", "9", "c", 3000);
		HistoryDatabase db = new HistoryDatabase(table.activity);
		assertEquals(3, db.getEntries("All", "All").size());
		assertEquals(2, db.getEntries("All", "2d6").size());
		// Within a set the newest entry comes first: of the two 2d6 rows, time 3000 with score 9.
		assertEquals("9", ((HistoryEntry) db.getEntries("All", "2d6").get(0)).title);
		assertEquals(2, db.getCombos().size());
		db.deleteEntries("All", "2d6");
		assertEquals(List.of("1d20"), db.getCombos());
		db.deleteEntries("All", "All");
		assertEquals(0, db.getEntries("All", null).size());
		db.close();
	}

	/**
	 * Switches the configuration to the given qualifiers, builds a fresh HelpActivity and checks
	 * which bundled page its web view loaded last.
	 */
	private void helpPage(String qualifiers, String page) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		android.webkit.WebView view = help.findViewById(R.id.webview);
		assertEquals(qualifiers, "file:///android_asset/" + page, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * Menu position 3 opens a second list whose items 0, 1 and 2 are help, feedback and the store
	 * page. Help is started for a result.
	 */
	@Test
	public void helpAndFeedbackOpenHelpTheFeedbackMailAndTheStorePage() throws Exception {
		menu(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(HelpActivity.class.getName(), shadowOf(table.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		menu(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(feedback).getView()).setText("More dice, please");
		// The feedback dialog's view is its text field, and send puts the typed text into a mailto
		// intent.
		feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Table.idle();
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("More dice, please", mail.getStringExtra(Intent.EXTRA_TEXT));

		menu(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.fenvidex"), store.getData());
	}

	@Test
	public void theHelpPageFollowsTheLocale() {
		// German for Germany and Austria, help.html for Great Britain, and help-us.html for the
		// United States and, in these cases, French.
		helpPage("de-rDE", "help-de.html");
		helpPage("de-rAT", "help-de.html");
		helpPage("en-rGB", "help.html");
		helpPage("en-rUS", "help-us.html");
		helpPage("fr-rFR", "help-us.html");
	}

	/**
	 * Position 4 goes through BaseActivity.share: a chooser titled share_title wrapping a plain
	 * text send with the share subject and text.
	 */
	@Test
	public void shareOffersTheShareTextInAChooser() {
		menu(4);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(table.activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(table.activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(table.activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/**
	 * Builds a PNG whose left half, columns 0 to width/2 - 1, is red and whose right half is blue.
	 * A scaled or turned copy can then be checked by colour at known points.
	 */
	private static byte[] png(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		for (int x = 0; x < width / 2; x++) {
			for (int y = 0; y < height; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Position 5 asks for content with request code 2404. The test answers with a 64 by 32 picture
	 * registered under a content URI.
	 */
	@Test
	public void aPickedPictureIsScaledSavedAndShownAsTheBackground() {
		menu(5);
		ShadowActivity.IntentForResult request = shadowOf(table.activity).getNextStartedActivityForResult();
		assertEquals(2404, request.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

		Uri picked = Uri.parse("content://media/picked/1");
		shadowOf(table.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(64, 32)));
		shadowOf(table.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// The result selects the custom background slot and stores 1 as pref_bgId2.
		assertEquals(DiceActivity.customBackgroundIndex, DiceActivity.backgroundId);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(table.activity).getInt("pref_bgId2", -1));
		assertSame(DiceActivity.customBackground, table.activity.currentBitmap);
		// The picture is scaled to the table surface, both in memory and in custom.jpg in the
		// cache directory.
		assertEquals(table.surface.getWidth(), table.activity.currentBitmap.getWidth());
		assertEquals(table.surface.getHeight(), table.activity.currentBitmap.getHeight());
		File saved = new File(table.activity.getCacheDir(), "custom.jpg");
		assertTrue(saved.exists());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
		assertEquals(table.surface.getWidth(), jpeg.getWidth());
		assertEquals(table.surface.getHeight(), jpeg.getHeight());
	}

	@Test
	public void withoutAPickerAppAToastSaysSo() {
		// With activity checking on, no installed app resolves the picture request, and the table
		// shows the no-picker toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu(5);
		assertEquals(table.activity.getString(R.string.no_photo_picker_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureTakenInTheOtherOrientationIsTurnedAQuarter() throws Exception {
		int width = table.surface.getWidth();
		int height = table.surface.getHeight();
		// PNG bytes are saved under the jpg name, and BitmapFactory decodes by content, so the
		// file still loads.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(table.activity.getCacheDir(), "custom.jpg"))) {
			out.write(png(64, 32));
		}
		// Orientation 0 keeps the picture as it is: red at a quarter of the width, blue at three
		// quarters.
		table.activity.backgroundOrientation = 0;
		table.activity.loadCustomBackground(width, height);
		Bitmap upright = DiceActivity.customBackground;
		assertEquals(width, upright.getWidth());
		assertEquals(Color.RED, upright.getPixel(width / 4, height / 2));
		assertEquals(Color.BLUE, upright.getPixel(width * 3 / 4, height / 2));

		// Orientation 1 turns it a quarter, so the red left half ends on top while it still fills
		// width by height.
		table.activity.backgroundOrientation = 1;
		table.activity.loadCustomBackground(width, height);
		Bitmap turned = DiceActivity.customBackground;
		assertEquals(width, turned.getWidth());
		assertEquals(height, turned.getHeight());
		assertEquals(Color.RED, turned.getPixel(width / 2, height / 4));
		assertEquals(Color.BLUE, turned.getPixel(width / 2, height * 3 / 4));

		// A 4000 by 3000 photo for a 1080 by 1920 target expects a sample size of 2. An 800 by 600
		// photo is already smaller and expects 1.
		BitmapFactory.Options photo = new BitmapFactory.Options();
		photo.outWidth = 4000;
		photo.outHeight = 3000;
		assertEquals(2, DiceActivity.calculateInSampleSize(photo, 1080, 1920));
		photo.outWidth = 800;
		photo.outHeight = 600;
		assertEquals(1, DiceActivity.calculateInSampleSize(photo, 1080, 1920));
	}
}
