/*
 * Defines a twelve-faced die sprite with one frame per face, ordered 1 to 12. It keeps
 * DiceSprite's getLabel and overrides only getType, which returns 12.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class TwelveSidedDie extends DiceSprite {

	public TwelveSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		// The start value comes from random.nextInt(12), and the final flag is false.
		super(time, x, y, theta, scale, context, 12, new int[] {
			R.drawable.dice_12_1,
			R.drawable.dice_12_2,
			R.drawable.dice_12_3,
			R.drawable.dice_12_4,
			R.drawable.dice_12_5,
			R.drawable.dice_12_6,
			R.drawable.dice_12_7, 
			R.drawable.dice_12_8,
			R.drawable.dice_12_9,
			R.drawable.dice_12_10,
			R.drawable.dice_12_11,
			R.drawable.dice_12_12
		}, color, random.nextInt(12), false);
		
	}	
	
	/**
	 * The angle passed up is always 0, scale comes from details[3], and details[0] is never read.
	 */
	public TwelveSidedDie(String[] details, Context context)
	{
		// details holds x at [1], y at [2], scale at [3], colour at [4], the random start's
		// value at [5] and the flag at [6]. Scale is fixed at 0.
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				12,
				new int[] {
					R.drawable.dice_12_1,
					R.drawable.dice_12_2,
					R.drawable.dice_12_3,
					R.drawable.dice_12_4,
					R.drawable.dice_12_5,
					R.drawable.dice_12_6,
					R.drawable.dice_12_7, 
					R.drawable.dice_12_8,
					R.drawable.dice_12_9,
					R.drawable.dice_12_10,
					R.drawable.dice_12_11,
					R.drawable.dice_12_12
				},
				Integer.parseInt(details[4]),
				Integer.parseInt(details[5]),
				Boolean.parseBoolean(details[6])
				);
	}
	
	
	@Override
	public int getType()
	{
		// No other die class here returns 12.
		return 12;
	}
}
