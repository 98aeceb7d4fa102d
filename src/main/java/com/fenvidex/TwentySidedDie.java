/*
 * Defines a twenty-faced die sprite: both constructors give DiceSprite the count 20 and twenty
 * face images in order 1 to 20, and getType returns 20. Labels come from the inherited getLabel,
 * since this class does not override it.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class TwentySidedDie extends DiceSprite {

	public TwentySidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		// The start value comes from random.nextInt(20), and the final flag is false.
		super(time, x, y, theta, scale, context, 20, new int[] {
			R.drawable.dice_20_1,
			R.drawable.dice_20_2,
			R.drawable.dice_20_3,
			R.drawable.dice_20_4,
			R.drawable.dice_20_5,
			R.drawable.dice_20_6,
			R.drawable.dice_20_7,
			R.drawable.dice_20_8,
			R.drawable.dice_20_9,
			R.drawable.dice_20_10,
			R.drawable.dice_20_11,
			R.drawable.dice_20_12,
			R.drawable.dice_20_13,
			R.drawable.dice_20_14,
			R.drawable.dice_20_15,
			R.drawable.dice_20_16,
			R.drawable.dice_20_17,
			R.drawable.dice_20_18,
			R.drawable.dice_20_19,
			R.drawable.dice_20_20
		}, color, random.nextInt(20), false);
		
	}	
	
	/**
	 * The angle passed up is 0 and details[0] is never read. The start value in details[5] is
	 * passed on exactly as parsed, with no check against the 20 frames.
	 */
	public TwentySidedDie(String[] details, Context context)
	{
		// details holds x at [1], y at [2], scale at [3], colour at [4], the random start's
		// value at [5] and the flag at [6]. Scale is fixed at 0. A short array throws
		// ArrayIndexOutOfBoundsException.
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				20,
				new int[] {
						R.drawable.dice_20_1,
						R.drawable.dice_20_2,
						R.drawable.dice_20_3,
						R.drawable.dice_20_4,
						R.drawable.dice_20_5,
						R.drawable.dice_20_6,
						R.drawable.dice_20_7, 
						R.drawable.dice_20_8,
						R.drawable.dice_20_9,
						R.drawable.dice_20_10,
						R.drawable.dice_20_11,
						R.drawable.dice_20_12,
						R.drawable.dice_20_13,
						R.drawable.dice_20_14,
						R.drawable.dice_20_15,
						R.drawable.dice_20_16,
						R.drawable.dice_20_17,
						R.drawable.dice_20_18,
						R.drawable.dice_20_19,
						R.drawable.dice_20_20
					},
				Integer.parseInt(details[4]),
				Integer.parseInt(details[5]),
				Boolean.parseBoolean(details[6])
				);
	}
	
	
	@Override
	public int getType()
	{
		// No other die class here returns 20.
		return 20;
	}
}
