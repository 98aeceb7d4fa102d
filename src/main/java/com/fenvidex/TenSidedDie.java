/*
 * Defines a ten-faced units die sprite whose ten frames show 0 to 9 in order, so getLabel returns
 * the frame index as a single digit. getType returns 10, while the percentile die, built on the
 * same count, returns -10.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class TenSidedDie extends DiceSprite {

	/**
	 * The start value comes from random.nextInt(10), and the final superclass flag is false.
	 */
	public TenSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		super(time, x, y, theta, scale, context, 10, new int[] {
			R.drawable.dice_10_0,
			R.drawable.dice_10_1,
			R.drawable.dice_10_2,
			R.drawable.dice_10_3,
			R.drawable.dice_10_4,
			R.drawable.dice_10_5,
			R.drawable.dice_10_6, 
			R.drawable.dice_10_7,
			R.drawable.dice_10_8,
			R.drawable.dice_10_9,
		}, color, random.nextInt(10), false);
		
	}	
	
	/**
	 * details[0] is not read, and the angle handed to DiceSprite is 0 rather than a parsed value.
	 */
	public TenSidedDie(String[] details, Context context)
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
				10,
				new int[] {
					R.drawable.dice_10_0,
					R.drawable.dice_10_1,
					R.drawable.dice_10_2,
					R.drawable.dice_10_3,
					R.drawable.dice_10_4,
					R.drawable.dice_10_5,
					R.drawable.dice_10_6, 
					R.drawable.dice_10_7,
					R.drawable.dice_10_8,
					R.drawable.dice_10_9,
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
		
		// Index 4 gives "4". Index 0 and any index outside 1 to 9 give "0", so the zero face reads
		// as the string "0", not as 10.
		switch (this.getIndex())
		{
		case 1:
			value = "1";
			break;
		case 2:
			value = "2";
			break;
		case 3:
			value = "3";
			break;
		case 4:
			value = "4";
			break;
		case 5:
			value = "5";
			break;
		case 6:
			value = "6";
			break;
		case 7:
			value = "7";
			break;
		case 8:
			value = "8";
			break;
		case 9:
			value = "9";
			break;
		default:
			value = "0";
		}

		return value;
	}
	
	@Override
	public int getType()
	{
		return 10;
	}
}
