/*
 * Defines a ten-faced tens die sprite whose ten frames show 00 to 90, and getLabel turns the frame
 * index into that two-digit string. getType returns -10, which keeps it apart from the plain
 * ten-sided die's 10 even though both hand the count 10 to DiceSprite.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class PercentileDie extends DiceSprite {

	/**
	 * The start value comes from random.nextInt(10), and the final superclass flag is false.
	 */
	public PercentileDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		super(time, x, y, theta, scale, context, 10, new int[] {
			R.drawable.dice_10_2_00,
			R.drawable.dice_10_2_10,
			R.drawable.dice_10_2_20,
			R.drawable.dice_10_2_30,
			R.drawable.dice_10_2_40,
			R.drawable.dice_10_2_50,
			R.drawable.dice_10_2_60, 
			R.drawable.dice_10_2_70,
			R.drawable.dice_10_2_80,
			R.drawable.dice_10_2_90,
		}, color, random.nextInt(10), false);
		
	}	
	
	/**
	 * details[0] is not read, and the angle passed up is always 0 whatever the string holds.
	 */
	public PercentileDie(String[] details, Context context)
	{
		// details holds x at [1], y at [2], scale at [3], colour at [4], the random start's
		// value at [5] and the flag at [6]. Scale is fixed at 0. Bad numbers throw
		// NumberFormatException.
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				10,
				new int[] {
					R.drawable.dice_10_2_00,
					R.drawable.dice_10_2_10,
					R.drawable.dice_10_2_20,
					R.drawable.dice_10_2_30,
					R.drawable.dice_10_2_40,
					R.drawable.dice_10_2_50,
					R.drawable.dice_10_2_60, 
					R.drawable.dice_10_2_70,
					R.drawable.dice_10_2_80,
					R.drawable.dice_10_2_90,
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
		
		// The label is the index times ten as text, so index 7 gives "70". Index 0 and any index
		// outside 1 to 9 give "00", never "100".
		switch (this.getIndex())
		{
		case 1:
			value = "10";
			break;
		case 2:
			value = "20";
			break;
		case 3:
			value = "30";
			break;
		case 4:
			value = "40";
			break;
		case 5:
			value = "50";
			break;
		case 6:
			value = "60";
			break;
		case 7:
			value = "70";
			break;
		case 8:
			value = "80";
			break;
		case 9:
			value = "90";
			break;
		default:
			value = "00";
		}

		return value;
	}
	
	@Override
	public int getType()
	{
		// Negative so that it differs from the 10 returned by the units die that uses the same
		// count.
		return -10;
	}
}
