/*
 * Defines a six-faced die sprite drawn with the white image set: twelve frames, white_dice_1 to
 * white_dice_6 followed by their _1 variants. getLabel reduces the frame index to a face from 1 to
 * 6. getType returns -7, a code no other die class here uses.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class WhiteSixSidedDie extends DiceSprite {

	public WhiteSixSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context) {
		// Passes the count 6 with twelve images, a start value from random.nextInt(6) and a false
		// final flag.
		super(time, x, y, theta, scale, context, 6, new int[] {
				R.drawable.white_dice_1,
				R.drawable.white_dice_2,
				R.drawable.white_dice_3,
				R.drawable.white_dice_4,
				R.drawable.white_dice_5,
				R.drawable.white_dice_6,

				R.drawable.white_dice_1_1, 
				R.drawable.white_dice_2_1,
				R.drawable.white_dice_3_1,
				R.drawable.white_dice_4_1,
				R.drawable.white_dice_5_1,

				R.drawable.white_dice_6_1, 

		}, color, random.nextInt(6), false);
		
	}	
	
	/**
	 * details[0] is not read and the angle is always 0. An array shorter than seven entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public WhiteSixSidedDie(String[] details, Context context)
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
					R.drawable.white_dice_1,
					R.drawable.white_dice_2,
					R.drawable.white_dice_3,
					R.drawable.white_dice_4,
					R.drawable.white_dice_5,
					R.drawable.white_dice_6,
	
					R.drawable.white_dice_1_1, 
					R.drawable.white_dice_2_1,
					R.drawable.white_dice_3_1,
					R.drawable.white_dice_4_1,
					R.drawable.white_dice_5_1,
	
					R.drawable.white_dice_6_1, 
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
		
		// Frames i and i+6 show the same face, so index 11 gives "6". Index 0, index 6 and any
		// index past 11 give "1".
		switch (this.getIndex())	{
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
			break;
		}

		return value;
	}

	@Override
	public int getType() {
		return -7;
	}
}
