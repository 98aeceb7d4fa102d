/*
 * Tests the dice picker reached from the roll button: single-die buttons, clearing, typed dice,
 * saved sets and each die's colour dialog with its ColorPickerView. Each round trip takes the same
 * path: openPicker taps the table and builds the picker from the intent the table sent. A button
 * finishes the picker, and handBack delivers its result intent back to the table. Saved sets are
 * read from the default preferences under combos.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dice picker, sets and colours: the roll button opens the picker, its result goes back to the table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

	private Table table;

	@Before
	public void start() throws Exception {
		table = Table.ready();
	}

	@After
	public void stop() {
		table.close();
	}

	/** Taps the roll button and starts the picker with the intent the table sent. */
	private DicePickerActivity openPicker() {
		// The roll button is at this point of the table and must start the picker for a result.
		table.tap(300, 330);
		Intent intent = shadowOf(table.activity).getNextStartedActivityForResult().intent;
		assertEquals(DicePickerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DicePickerActivity.class, intent).setup().get();
	}

	/** Clicks a picker button and hands the picker's result back to the table, as Android does. */
	private void choose(int buttonId) {
		DicePickerActivity picker = openPicker();
		picker.findViewById(buttonId).performClick();
		handBack(picker);
	}

	private void handBack(DicePickerActivity picker) {
		// Every action passed through handBack must finish the picker with RESULT_OK.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the request intent and the result intent to the table, as on a real return.
		shadowOf(table.activity).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private void type(String dice) {
		DicePickerActivity picker = openPicker();
		((EditText) picker.findViewById(R.id.diceConfigInput)).setText(dice);
		picker.findViewById(R.id.addDiceLO).performClick();
		handBack(picker);
	}

	private List<Integer> types() {
		List<Integer> types = new ArrayList<>();
		for (DiceSprite die : table.activity.getDice()) {
			types.add(die.getType());
		}
		return types;
	}

	/**
	 * Saved sets form one string, each set followed by a colon, newest first, and empty when none
	 * is saved.
	 */
	private String combos() {
		return PreferenceManager.getDefaultSharedPreferences(table.activity).getString("combos", "");
	}

	/**
	 * The table starts with two dice, so after button i there are i + 3 dice and the new one is at
	 * index i + 2. The red and white d6 and the d100 report the negative types listed.
	 */
	@Test
	public void eachSingleDieButtonAddsOneDieOfItsKind() {
		int[] buttons = {R.id.diceButton6Red, R.id.diceButton6White, R.id.diceButton2, R.id.diceButton4,
				R.id.diceButton6, R.id.diceButton8, R.id.diceButton10, R.id.diceButton100, R.id.diceButton12,
				R.id.diceButton20};
		int[] kinds = {-6, -7, 2, 4, 6, 8, 10, -10, 12, 20};
		for (int i = 0; i < buttons.length; i++) {
			choose(buttons[i]);
			assertEquals(i + 3, table.activity.getDice().size());
			assertEquals(kinds[i], (int) types().get(i + 2));
		}
		// Single-die buttons never add a saved set.
		assertEquals("", combos());
	}

	@Test
	public void clearAllRemovesEveryDie() {
		choose(R.id.clearAllButton);
		assertEquals(0, table.activity.getDice().size());
		assertEquals(table.activity.getString(R.string.all_dice_removed_toast), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Typing replaces every die on the table rather than adding to the two starting dice: 2d6 1d20
	 * gives two sixes and a twenty, saved as one set.
	 */
	@Test
	public void typedDiceReplaceTheTableAndAreSavedAsASet() {
		type("2d6 1d20");
		assertEquals(List.of(6, 6, 20), types());
		assertEquals("2d6 1d20:", combos());

		DicePickerActivity picker = openPicker();
		picker.findViewById(R.id.addDiceLO).performClick();
		handBack(picker);
		assertEquals("an empty field changes nothing", List.of(6, 6, 20), types());
	}

	@Test
	public void aSavedSetIsChosenSavedAndDeleted() {
		type("1d4");
		type("3d8");
		// The newer set comes first.
		assertEquals("3d8:1d4:", combos());

		DicePickerActivity picker = openPicker();
		Spinner sets = picker.findViewById(R.id.standardDiceSelect);
		// Position 1 of the box is the older set, 1d4, and choosing it leaves the saved order
		// unchanged.
		sets.setSelection(1);
		picker.findViewById(R.id.selectFromSetButton).performClick();
		handBack(picker);
		assertEquals(List.of(4), types());
		assertEquals("3d8:1d4:", combos());

		choose(R.id.diceButton12);
		// The add button saves the dice now on the table as a new set at the front, named 1d4 1d12
		// with a trailing space.
		choose(R.id.addButton);
		assertEquals(List.of(4, 12), types());
		assertEquals("1d4 1d12 :3d8:1d4:", combos());
		assertEquals(String.format(table.activity.getString(R.string.set_saved_toast), "1d4 1d12 "),
				ShadowToast.getTextOfLatestToast());

		picker = openPicker();
		sets = picker.findViewById(R.id.standardDiceSelect);
		sets.setSelection(1);
		// Deleting keeps the picker open and removes the chosen set, 3d8, from both the box and
		// the stored string.
		picker.findViewById(R.id.deleteSetButton).performClick();
		assertFalse(picker.isFinishing());
		assertEquals(2, sets.getAdapter().getCount());
		assertFalse(combos().contains("3d8"));
		assertTrue(combos().contains("1d4 1d12 :") && combos().contains("1d4:"));
	}

	@Test
	public void theLastTenSetsAreKeptNewestFirstWithoutDuplicates() {
		for (int i = 1; i <= 12; i++) {
			type(i + "d6");
			// At most ten sets are kept, so after twelve sets 1d6 and 2d6 are gone.
			assertEquals(Math.min(i, 10), combos().split(":").length);
		}
		// Typing 5d6 again, a set already saved, leaves the string unchanged: it is neither added
		// twice nor moved to the front.
		type("5d6");
		assertEquals("12d6:11d6:10d6:9d6:8d6:7d6:6d6:5d6:4d6:3d6:", combos());
	}

	/** Clicks a die's colour button; the colour dialog shows. */
	private static AlertDialog colourDialog(DicePickerActivity picker, int colourButtonId) {
		picker.findViewById(colourButtonId).performClick();
		Table.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Touches the top left of the colour field, which picks red, then presses a dialog button. */
	private static void pickRedAndPress(AlertDialog dialog, int button) {
		ColorPickerView colours = dialog.findViewById(R.id.colorpickerview);
		// A touch at 0, 0 gives hue 0 with full saturation, which is red.
		colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(Color.RED, ((ColorPanelView) dialog.findViewById(R.id.new_color_panel)).getColor());
		// In this dialog the negative button applies the picked colour and the positive one leaves
		// it, as the next two tests show.
		dialog.getButton(button).performClick();
		Table.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aColourChosenInTheDialogTintsThePickerButtonAndNewDice() {
		DicePickerActivity picker = openPicker();
		AlertDialog dialog = colourDialog(picker, R.id.diceButtonD8);
		// A d8 with no saved colour starts white.
		assertEquals(Color.WHITE, ((ColorPanelView) dialog.findViewById(R.id.new_color_panel)).getColor());
		pickRedAndPress(dialog, AlertDialog.BUTTON_NEGATIVE);

		// The colour is stored for each die kind and tints the picker's d8 button by
		// multiplication.
		assertEquals(Color.RED, PreferenceManager.getDefaultSharedPreferences(picker).getInt("pref_dice_8_colour2", 0));
		ColorFilter tint = ((ImageButton) picker.findViewById(R.id.diceButton8)).getColorFilter();
		assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), tint);

		picker.findViewById(R.id.diceButton8).performClick();
		handBack(picker);
		// A d8 added afterwards is the third die, at index 2, and carries the stored red.
		assertEquals(Color.RED, table.activity.getDice().get(2).color);
	}

	@Test
	public void cancelKeepsTheOldColour() {
		DicePickerActivity picker = openPicker();
		pickRedAndPress(colourDialog(picker, R.id.diceButtonD20), AlertDialog.BUTTON_POSITIVE);
		// Pressing the positive button stores nothing for the d20.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(picker).contains("pref_dice_20_colour2"));
	}

	@Test
	public void theColourPickerMapsTheTouchToHueAcrossAndSaturationDown() {
		ColorPickerView colours = colourDialog(openPicker(), R.id.diceButtonD4).findViewById(R.id.colorpickerview);
		float width = colours.getWidth();
		float height = colours.getHeight();
		assertTrue(width > 0 && height > 0);
		// A third of the width at the top is hue 120, green, and half the width is 180, cyan. The
		// bottom row has no saturation, so it is white. The point at -50 and twice the height
		// clamps to the bottom left, also white.
		float[][] touches = {{width / 3, 0}, {width / 2, 0}, {width * 2 / 3, height}, {-50, height * 2}};
		int[] expected = {Color.GREEN, Color.CYAN, Color.WHITE, Color.WHITE};
		for (int i = 0; i < touches.length; i++) {
			colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, touches[i][0], touches[i][1], 0));
			assertEquals("touch " + i, Integer.toHexString(expected[i]), Integer.toHexString(colours.getColor()));
		}
		// setColor without a callback still sets the picked colour. Blue comes back unchanged
		// because it already has full brightness and alpha.
		colours.setColor(Color.BLUE, false);
		assertEquals(Color.BLUE, colours.getColor());
	}

	@Test
	public void theOptionsMenuOpensHelp() {
		DicePickerActivity picker = openPicker();
		// The first recorded start is the picker's own. It is taken off the queue so the next one
		// is what the menu item starts.
		assertEquals(DicePickerActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		shadowOf(picker).clickMenuItem(0);
		Intent help = shadowOf(picker).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
	}
}
