/*
 * Drives the whole app through Table: each test starts DiceActivity with a live render thread,
 * places the two starting dice at known spots, then taps, drags, swipes or sends sensor readings
 * and checks the dice, the history database, sound, vibration and speech. Many checks read or set
 * statics on DiceActivity, such as diceRolled, backgroundId and the scoring flags. Table.settle is
 * the point where a test syncs with the render thread, so after any roll it must be called before
 * faces or history are read.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;

/** The table's jobs, through DiceActivity and DiceSurface as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableTest {

	private Table table;

	@After
	public void stop() {
		// Some tests fail before a table exists, and each table that was built has a render thread
		// that must be stopped.
		if (table != null) {
			table.close();
		}
	}

	/**
	 * Settings are committed before the table starts, so the activity already reads them when it
	 * is created.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the table, closes the welcome dialog, waits for the first roll, places the dice. */
	private List<DiceSprite> start() throws Exception {
		table = Table.ready();
		List<DiceSprite> dice = table.activity.getDice();
		for (int i = 0; i < dice.size(); i++) {
			// Die 0 goes to (60, 100) and die 1 to (200, 100), which lets later taps hit a die or
			// miss both by position.
			dice.get(i).setX(60 + 140 * i);
			dice.get(i).setY(100);
		}
		return dice;
	}

	private HistoryEntry lastRoll() {
		HistoryDatabase db = new HistoryDatabase(table.activity);
		try {
			List<HistoryEntry> entries = db.getEntries("All", null);
			// The tests read the first entry as the roll just made.
			return entries.get(0);
		} finally {
			db.close();
		}
	}

	/** Draws frames until the roll just asked for has been scored. */
	private void scoreFrame() throws Exception {
		// The flag asks for a roll, window focus wakes the paused render thread, and settle waits
		// until the roll has been scored, with no tap and no new throw speed.
		DiceActivity.diceRolled = true;
		table.surface.onWindowFocusChanged(true);
		table.settle();
	}

	@Test
	public void tapRollsTheDiceWhichSettleOnFacesWhoseSumIsRecorded() throws Exception {
		prefs().edit().putBoolean("pref_enable_history", true).commit();
		List<DiceSprite> dice = start();
		for (DiceSprite die : dice) {
			int width = BitmapCache.getInstance().loadBitmap(table.activity.getResources(), die.frameIds[0]).getWidth();
			// The radius is half of 90% of the scaled face width, cut to an int first: a 100-pixel
			// face at scale 1 gives 90 / 2 = 45.
			assertEquals((int) (width * die.scale * 0.9f) / 2, die.radius, 0f);
		}

		// (160, 250) lies below both dice, so the tap lands on the bare table and rolls.
		table.tap(160, 250);
		assertTrue(DiceActivity.diceRolled);
		assertTrue(dice.get(0).vx != 0 && dice.get(1).vy != 0);
		table.settle();

		assertFalse(DiceActivity.diceRolled);
		int sum = Integer.parseInt(dice.get(0).getLabel()) + Integer.parseInt(dice.get(1).getLabel());
		HistoryEntry roll = lastRoll();
		assertEquals("2d6", roll.config);
		assertEquals(String.valueOf(sum), roll.title);
		// The sum becomes the title, the dice kinds become "2d6", and each face is listed as "d6="
		// plus its label.
		assertEquals("d6=" + dice.get(0).getLabel() + " d6=" + dice.get(1).getLabel(), roll.summary);
	}

	@Test
	public void tapInShakeModeDoesNotRoll() throws Exception {
		prefs().edit().putString("pref_roll_mode2", "shake").commit();
		start();
		table.tap(160, 250);
		assertFalse(DiceActivity.diceRolled);
	}

	@Test
	public void theSecondShakeRollsButNotWhileADialogShows() throws Exception {
		start();
		SensorManager sensors = (SensorManager) table.activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Only the fourth reading, the second rise to 3, sets diceRolled.
		float[] readings = {0, 3, 0, 3};
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {readings[i], 0, 0}).build());
			assertEquals("reading " + i, i == 3, DiceActivity.diceRolled);
		}
		table.settle();

		// With a dialog open, even a stronger reading of 6 does not roll.
		DiceActivity.currentDialog.show();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {6, 0, 0}).build());
		assertFalse(DiceActivity.diceRolled);
	}

	@Test
	public void aTappedDieIsPinnedAndStaysPutWhenTheOthersRoll() throws Exception {
		List<DiceSprite> dice = start();
		// A tap on a die pins it instead of rolling.
		table.tap(60, 100);
		assertTrue(dice.get(0).isPinned());
		String face = dice.get(0).getLabel();

		table.tap(160, 250);
		assertTrue(dice.get(1).vx != 0);
		table.settle();
		// The roll moves die 1 only; the pinned die keeps its place and its face.
		assertEquals(60f, dice.get(0).getX(), 0f);
		assertEquals(100f, dice.get(0).getY(), 0f);
		assertEquals(face, dice.get(0).getLabel());

		table.tap(60, 100);
		assertFalse(dice.get(0).isPinned());
	}

	@Test
	public void theLockButtonTurnsOnDeleteModeAndATappedDieIsRemoved() throws Exception {
		List<DiceSprite> dice = start();
		// (300, 440) is where the lock button sits on this screen; pressing it selects all the
		// dice for deletion.
		table.tap(300, 440);
		assertTrue(dice.get(0).isSelected() && dice.get(1).isSelected());
		DiceSprite white = dice.get(1);
		// In delete mode a tapped die is removed from the list and the other dice keep their
		// order.
		table.tap(60, 100);
		assertEquals(1, dice.size());
		assertEquals(white, dice.get(0));
	}

	@Test
	public void aDieIsDraggedToAnotherPlace() throws Exception {
		List<DiceSprite> dice = start();
		// A drag that starts on a die moves it to where the finger is lifted, with no pin toggled
		// and no roll.
		table.touch(MotionEvent.ACTION_DOWN, 60, 100);
		table.touch(MotionEvent.ACTION_MOVE, 120, 200);
		table.touch(MotionEvent.ACTION_UP, 120, 200);
		assertEquals(120f, dice.get(0).getX(), 0f);
		assertEquals(200f, dice.get(0).getY(), 0f);
		assertFalse(dice.get(0).isPinned());
		assertFalse(DiceActivity.diceRolled);
	}

	/**
	 * Each swipe is horizontal from the bare-table point and is settled before the background is
	 * checked.
	 */
	private void swipe(float dx) throws Exception {
		table.touch(MotionEvent.ACTION_DOWN, 160, 250);
		table.touch(MotionEvent.ACTION_MOVE, 160 + dx, 250);
		table.touch(MotionEvent.ACTION_UP, 160 + dx, 250);
		table.settle();
	}

	@Test
	public void aSwipeOverHundredFiftyPixelsChangesTheBackgroundUnlessLocked() throws Exception {
		start();
		int first = DiceActivity.backgroundId;
		// 100 pixels is below the swipe distance, so the background stays as it was.
		swipe(-100);
		assertEquals(first, DiceActivity.backgroundId);
		swipe(200);
		// A right swipe steps the background id up by one, and a left swipe steps it back down.
		assertEquals(first + 1, DiceActivity.backgroundId);
		swipe(-200);
		assertEquals(first, DiceActivity.backgroundId);
		assertFalse(DiceActivity.diceRolled);

		// With background swiping locked, even a 200-pixel swipe changes nothing.
		DiceActivity.bgImageSwipe = true;
		swipe(200);
		assertEquals(first, DiceActivity.backgroundId);
	}

	@Test
	public void aRollSoundsVibratesAndSpeaksItsResult() throws Exception {
		// The "strong" vibration setting gives a 20 ms buzz, as checked below.
		prefs().edit().putString("pref_vibrate2", "strong").putBoolean("pref_tts", true).commit();
		List<DiceSprite> dice = start();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Once the speech engine reports it is ready, the app says that speech is on.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(table.activity.getString(R.string.speech_is_enabled), shadowOf(tts).getLastSpokenText());

		dice.get(0).setPinned(true);
		// Die 0 stays put while die 1, moved to x 300 and given speed 40, is the only die that
		// moves in this roll.
		dice.get(1).setX(300);
		dice.get(1).vx = 40;
		DiceActivity.diceRolled = true;
		table.surface.onWindowFocusChanged(true);
		table.settle();

		// The sound pool is a private static, so it is read by reflection to see which of the six
		// dice sounds were played.
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(null);
		boolean played = false;
		for (int sound : new int[] {R.raw.dice1_wwsbm, R.raw.dice2_wwsbm, R.raw.dice3_wwsbm,
				R.raw.dice4_wwsbm, R.raw.dice5_wwsbm, R.raw.dice6_wwsbm}) {
			played |= shadowOf(sounds).wasResourcePlayed(sound);
		}
		assertTrue(played);
		assertEquals(20, shadowOf(DiceActivity.vibrator).getMilliseconds());
		int sum = Integer.parseInt(dice.get(0).getLabel()) + Integer.parseInt(dice.get(1).getLabel());
		assertEquals(String.valueOf(sum), shadowOf(tts).getLastSpokenText());
		// A later ready signal from the engine repeats the last result instead of the speech-on
		// message.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(String.valueOf(sum), shadowOf(tts).getLastSpokenText());

		// Each pause shuts down that resume's engine and the next resume makes a new one.
		table.controller.pause().resume();
		assertTrue("each resume's engine is shut down on pause", shadowOf(tts).isShutdown());
		assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void theDiceAreKeptAcrossRestarts() throws Exception {
		List<DiceSprite> dice = start();
		dice.get(0).setPinned(true);
		// The saved strings are taken before close, so they can be matched with what the next
		// start restores.
		String red = dice.get(0).serialize();
		String white = dice.get(1).serialize();
		table.close();

		table = new Table();
		List<DiceSprite> restored = table.activity.getDice();
		assertEquals(2, restored.size());
		assertEquals(red, restored.get(0).serialize());
		assertEquals(white, restored.get(1).serialize());
		assertTrue(restored.get(0).isPinned());
	}

	@Test
	public void diceStoredOnAScreenOfSwappedSidesAreTurned() throws Exception {
		// The stored screen is 470 by 320 while the test screen has the sides swapped; the die at
		// (100, 50) comes back at (270, 100), that is 320 minus the stored y of 50 and the stored
		// x as the new y, and index 2 shows face 3.
		prefs().edit().putString("diceStorage2", "470,320\n6,100.0,50.0,1.0,-1,2,true").commit();
		table = new Table();
		DiceSprite die = table.activity.getDice().get(0);
		assertEquals(6, die.getType());
		assertEquals(270f, die.getX(), 0f);
		assertEquals(100f, die.getY(), 0f);
		assertEquals("3", die.getLabel());
		assertTrue(die.isPinned());
	}

	@Test
	public void theScoreFollowsTheD10D100CoinAndLockedDiceRules() throws Exception {
		prefs().edit().putBoolean("pref_enable_history", true).putBoolean("pref_tts", true).commit();
		start();
		DiceActivity activity = table.activity;
		TenSidedDie d10 = new TenSidedDie(0, 50, 60, 0, 1f, -1, activity);
		PercentileDie d100 = new PercentileDie(0, 150, 60, 0, 1f, -1, activity);
		TwoSidedDie coin = new TwoSidedDie(0, 250, 60, 0, 1f, -1, activity, "coin", "heads", "tails");
		SixSidedDie d6 = new SixSidedDie(0, 50, 250, 0, 1f, -1, activity);
		// Fixed indexes set the faces: the d6 at index 2 shows 3, and with these flags the d10 at
		// index 0 counts 10 and the d100 at index 0 counts 100.
		d10.setIndex(0);
		d100.setIndex(0);
		coin.setIndex(0);
		d6.setIndex(2);
		List<DiceSprite> dice = activity.getDice();
		// The list is the activity's own, so clearing and refilling it changes what the next frame
		// scores.
		dice.clear();
		dice.add(d10);
		dice.add(d100);
		dice.add(coin);
		dice.add(d6);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

		scoreFrame();
		// 3 + 10 + 100 = 113; the coin stays out of the sum and the dice kinds, and is only
		// spoken, as "1 heads".
		assertEquals("113", lastRoll().title);
		assertEquals("1d6 1d10 1d100", lastRoll().config);
		assertEquals("113 and 1 heads ", shadowOf(tts).getLastSpokenText());

		DiceActivity.d10Scoring = false;
		DiceActivity.d100Scoring = false;
		// With both flags off, the sum is 3, so the d10 and d100 add nothing.
		scoreFrame();
		assertEquals("3", lastRoll().title);

		DiceActivity.d10Scoring = true;
		DiceActivity.d100Scoring = true;
		DiceActivity.excludeLockDice = true;
		d6.setPinned(true);
		coin.setPinned(true);
		// With locked dice left out, the pinned d6 and coin drop away and only 10 + 100 = 110
		// remains, with no coin words spoken.
		scoreFrame();
		assertEquals("110", lastRoll().title);
		assertEquals("110", shadowOf(tts).getLastSpokenText());
	}
}
