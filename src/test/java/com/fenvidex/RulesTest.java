/*
 * Checks DiceTally and Ball on their own, with no activity running: the tally reads dice notation
 * into per-kind counts and writes dice back out in one fixed order, and a ball trades or reflects
 * speed when it meets another ball or an edge. The bounce checks read the static
 * DiceActivity.diceElasticityValue, so each of them sets it to 0.5 first and the halved speeds
 * below follow from that.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules the table rests on: DiceTally's parsing and describing, Ball's collisions and bounces. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void diceTallyParsesCountsPerKindAndTellsD10FromD100() {
		DiceTally tally = new DiceTally();
		// Extra spaces, an upper-case D and a bare "d4" with no count all parse; "3d100" goes to
		// count100 and not count10, and the total is 2+1+3+1+1 = 8.
		tally.parse(" 2D6 1d20  3d100 d4 1d10 ");
		assertEquals(2, tally.count6);
		assertEquals(1, tally.count20);
		assertEquals(3, tally.count100);
		assertEquals(1, tally.count10);
		assertEquals(1, tally.count4);
		assertEquals(8, tally.total());
		assertTrue(tally.hasDice());

		DiceTally none = new DiceTally();
		// Neither "1d2" nor a plain word is a kind the tally counts, so nothing is recorded and
		// hasDice stays false.
		none.parse("1d2 hello");
		assertFalse(none.hasDice());
	}

	@Test
	public void diceTallyDescribesDiceInAFixedOrderWithD100Last() {
		Context context = RuntimeEnvironment.getApplication();
		// The dice come in mixed order, yet describe writes d4, d6, d20, d100, each followed by a
		// space; the red and white six-sided dice join as "2d6", and the coin adds nothing.
		String described = new DiceTally().describe(Arrays.asList(
				new PercentileDie(0, 0, 0, 0, 1f, -1, context),
				new RedSixSidedDie(0, 0, 0, 0, 1f, -1, context),
				new TwentySidedDie(0, 0, 0, 0, 1f, -1, context),
				new WhiteSixSidedDie(0, 0, 0, 0, 1f, -1, context),
				new TwoSidedDie(0, 0, 0, 0, 1f, -1, context, "coin", "heads", "tails"),
				new FourSidedDie(0, 0, 0, 0, 1f, -1, context)));
		assertEquals("1d4 2d6 1d20 1d100 ", described);
	}

	/**
	 * Every test ball is built alike; only its place and its speed vary.
	 */
	private static Ball ball(float x, float y, double vx, double vy) {
		Ball ball = new Ball(0, x, y, 0, 20);
		ball.vx = vx;
		ball.vy = vy;
		return ball;
	}

	@Test
	public void ballsMeetingHeadOnSwapTheirSpeedsAndBallsApartOrLeavingDoNotCollide() {
		Ball left = ball(0, 0, 2, 0);
		Ball right = ball(10, 0, -2, 0);
		// Two equal balls meeting head-on trade x speeds, so 2 and -2 become -2 and 2.
		assertTrue(left.collide(right));
		assertEquals(-2, left.vx, 1e-9);
		assertEquals(2, right.vx, 1e-9);
		// They are still 10 apart, but once they move apart no collision is reported and the
		// speeds stay as they are.
		assertFalse("now moving apart", left.collide(right));
		// Balls 41 apart do not collide even though they are closing.
		assertFalse("too far", ball(0, 0, 5, 0).collide(ball(41, 0, -5, 0)));

		Ball here = ball(5, 5, 1, 0);
		Ball there = ball(5, 5, -1, 0);
		// With both centres on one spot there is no line between them, so neither speed changes.
		here.collide(there);
		assertEquals("balls on one spot keep their speeds", 1, here.vx, 1e-9);
		assertEquals(-1, there.vx, 1e-9);
	}

	@Test
	public void aPinnedBallIsAWallThatTurnsAndDampsTheOther() {
		// A static, so the value stays set for later tests in the same run.
		DiceActivity.diceElasticityValue = 0.5f;
		Ball pinned = ball(0, 0, 0, 0);
		pinned.setPinned(true);
		Ball other = ball(10, 10, -4, -2);
		// The pinned ball acts as a wall: the other's (-4, -2) is reversed and halved by the 0.5
		// elasticity to (2, 1), while the pinned ball stays at rest.
		assertTrue(pinned.collide(other));
		assertEquals(2, other.vx, 1e-9);
		assertEquals(1, other.vy, 1e-9);
		assertEquals(0, pinned.vx, 1e-9);

		Ball moving = ball(-10, 0, 4, 0);
		// The same rule holds with the caller and argument swapped: 4 becomes -2.
		assertTrue(moving.collide(pinned));
		assertEquals(-2, moving.vx, 1e-9);
	}

	@Test
	public void aBallBouncesOffTheEdgesMovingOutwardAndSlowsDown() {
		DiceActivity.diceElasticityValue = 0.5f;
		// One step takes x from 25 to 17; the edge bounce then turns vx from -8 to 4, halved by
		// the elasticity.
		Ball ball = ball(25, 50, -8, 0);
		assertTrue(ball.move(100, 100));
		assertEquals(17, ball.getX(), 1e-6);
		assertEquals(4, ball.vx, 1e-9);
		// A ball already heading back in reports no bounce, yet its vx still drops from 4 to 2.
		assertFalse("moving back in", ball.move(100, 100));
		assertEquals(2, ball.vx, 1e-9);

		// Near the bottom edge the y speed is turned and halved the same way: 6 becomes -3.
		Ball low = ball(50, 85, 0, 6);
		assertTrue(low.move(100, 100));
		assertEquals(-3, low.vy, 1e-9);

		// A pinned ball neither moves nor keeps its speed; move reports no bounce and zeroes vx.
		Ball pinned = ball(50, 50, 6, 6);
		pinned.setPinned(true);
		assertFalse(pinned.move(100, 100));
		assertEquals(50, pinned.getX(), 0);
		assertEquals(0, pinned.vx, 0);
	}
}
