/*
 * Defines a four-faced die sprite whose image array holds eight frames, two for each face, and
 * whose getLabel maps any frame index back to a face value from 1 to 4. The two constructors
 * differ only in where position, scale, colour and start value come from, and getType reports 4.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class FourSidedDie extends DiceSprite {


	/**
	 * Passes the count 4 together with eight images, so the count handed up is half the number of
	 * frames.
	 */
	public FourSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		
		super(time, x, y, theta, scale, context, 4, new int[] {
			R.drawable.dice_4_1,
			R.drawable.dice_4_2,
			R.drawable.dice_4_3,
			R.drawable.dice_4_4,
			R.drawable.dice_4_1_1,
			R.drawable.dice_4_2_1,
			R.drawable.dice_4_3_1, 
			R.drawable.dice_4_4_1,
		}, color, random.nextInt(4), false);
		
	}	
	
	/**
	 * Reads details[1] to details[6] as the other dice do; details[0] is ignored and the angle is
	 * 0.
	 */
	public FourSidedDie(String[] details, Context context)
	{
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				4,
				new int[] {
					R.drawable.dice_4_1,
					R.drawable.dice_4_2,
					R.drawable.dice_4_3,
					R.drawable.dice_4_4,
					R.drawable.dice_4_1_1,
					R.drawable.dice_4_2_1,
					R.drawable.dice_4_3_1, 
					R.drawable.dice_4_4_1,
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
		
		// Frames i and i+4 show the same face, so the label is (index mod 4)+1: index 6 gives "3",
		// while index 4 falls through to the default and gives "1".
		switch (this.getIndex())
		{
		case 5:
		case 1:
			value = "2";
			break;
		case 6:
		case 2:
			value = "3";
			break;
		case 3:
		case 7:
			value = "4";
			break;
		// Also reached for index 0 and for any index outside 0 to 7.
		default:
			value = "1";
		}

		return value;
	}
	
	@Override
	public int getType()
	{
		return 4;
	}
}
