/*
 * Defines a six-faced die sprite with twelve frames, the dice_6 set followed by the dice_6_1 set,
 * each in face order. getLabel turns either run back into a face from 1 to 6, and getType returns
 * 6.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class SixSidedDie extends DiceSprite {


	/**
	 * Hands DiceSprite the count 6, the twelve images and a start value from random.nextInt(6),
	 * with the final flag false.
	 */
	public SixSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		super(time, x, y, theta, scale, context, 6, new int[] {
			R.drawable.dice_6_1,
			R.drawable.dice_6_2,
			R.drawable.dice_6_3,
			R.drawable.dice_6_4,
			R.drawable.dice_6_5,
			R.drawable.dice_6_6,
			R.drawable.dice_6_1_1, 
			R.drawable.dice_6_1_2,
			R.drawable.dice_6_1_3,
			R.drawable.dice_6_1_4,
			R.drawable.dice_6_1_5,
			R.drawable.dice_6_1_6
		}, color, random.nextInt(6), false);
		
	}	
	
	/**
	 * Parses details[1] to details[6]; the angle is 0 and details[0] is skipped. A non-numeric
	 * field throws NumberFormatException.
	 */
	public SixSidedDie(String[] details, Context context)
	{
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				6,
				new int[] {
					R.drawable.dice_6_1,
					R.drawable.dice_6_2,
					R.drawable.dice_6_3,
					R.drawable.dice_6_4,
					R.drawable.dice_6_5,
					R.drawable.dice_6_6,
					R.drawable.dice_6_1_1, 
					R.drawable.dice_6_1_2,
					R.drawable.dice_6_1_3,
					R.drawable.dice_6_1_4,
					R.drawable.dice_6_1_5,
					R.drawable.dice_6_1_6
				},
				Integer.parseInt(details[4]),
				Integer.parseInt(details[5]),
				Boolean.parseBoolean(details[6])
				);
	}
	
	@Override
	public String getLabel()
	{
		String value;
		
		// Index i and index i+6 show the same face, so index 9 gives "4". Index 0, index 6 or any
		// index past 11 gives "1".
		switch (this.getIndex())
		{
		case 1:
		case 7:
			value = "2";
			break;
		case 2:
		case 8:
			value = "3";
			break;
		case 3:
		case 9:
			value = "4";
			break;
		case 4:
		case 10:
			value = "5";
			break;
		case 5:
		case 11:
			value = "6";
			break;
		default:
			value = "1";
		}

		return value;
	}

	@Override
	public int getType()
	{
		return 6;
	}
}
