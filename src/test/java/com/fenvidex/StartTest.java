/*
 * Starts the app as on a first run through Table and checks what the user first meets: two
 * six-sided dice of types -6 and -7, a roll already under way, the welcome dialog, the promo
 * button shown and the ad view hidden. Each test gets its own Table, and that Table is closed
 * afterwards.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private Table table;

	@Before
	public void start() {
		table = new Table();
	}

	@After
	public void stop() {
		// Close runs after every test, so no render thread from one test carries over into the
		// next.
		table.close();
	}

	@Test
	public void firstRunShowsTwoSixSidedDiceAndTheWelcomeDialog() throws Exception {
		DiceActivity activity = table.activity;
		assertEquals(2, activity.getDice().size());
		assertEquals(-6, activity.getDice().get(0).getType());
		assertEquals(-7, activity.getDice().get(1).getType());
		assertTrue(DiceActivity.diceRolled);

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		// Closing the dialog through its own button checks that the button is wired to dismiss it.
		welcome.findViewById(R.id.closeDialogButtonId).performClick();
		assertTrue(!welcome.isShowing());

		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreApps).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

		// The first roll runs on the render thread; the flag only clears once settle has waited
		// for that roll to finish.
		table.settle();
		assertTrue(!DiceActivity.diceRolled);
	}
}
