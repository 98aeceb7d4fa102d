/*
 * Defines a two-sided die sprite whose labels are strings supplied by the caller, not values tied
 * to the images. It has six frames: getLabel maps even frames to the top string and odd frames to
 * the bottom string, and getTag returns the head string. Both constructors store the same three
 * strings after the superclass call.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class TwoSidedDie extends DiceSprite {

	/**
	 * Set from the head argument and returned unchanged by getTag.
	 */
	String firstLabel;
	String secondLabel;
	String thirdLabel;

	 
	public TwoSidedDie(long time, float x, float y, double theta,  float scale, int color, Context context, String head, String top, String bottom) {
		// The start value comes from random.nextInt(2); the count handed up is 2, but six frames
		// are passed.
		super(time, x, y, theta, scale, context, 2, new int[] {
				R.drawable.dice_2_1,
				R.drawable.dice_2_2,
				R.drawable.dice_2_3,
				R.drawable.dice_2_4,
				R.drawable.dice_2_5,
				R.drawable.dice_2_6
			}, color, random.nextInt(2), false);

			// now add the labels
			this.firstLabel = head;
			this.secondLabel = top;
			this.thirdLabel = bottom;
	}
	
	/**
	 * details[0] is not read and the angle is 0; the three label strings come from the arguments,
	 * not from details.
	 */
	public TwoSidedDie(String[] details, Context context, String head, String top, String bottom)
	{
		// details holds x at [1], y at [2], scale at [3], colour at [4], the random start's
		// value at [5] and the flag at [6].
		super(
				SystemClock.elapsedRealtime(),
				Float.parseFloat(details[1]),
				Float.parseFloat(details[2]),
				0d,
				Float.parseFloat(details[3]),
				context,
				2,
				new int[] {
					R.drawable.dice_2_1,
					R.drawable.dice_2_2,
					R.drawable.dice_2_3,
					R.drawable.dice_2_4,
					R.drawable.dice_2_5,
					R.drawable.dice_2_6
				},
				Integer.parseInt(details[4]),
				Integer.parseInt(details[5]),
				Boolean.parseBoolean(details[6])
				);
		
		this.firstLabel = head;
		this.secondLabel = top;
		this.thirdLabel = bottom;
	}
	
	@Override
	public String getLabel()
	{
		String value;
		
		// even frames show one side, odd frames the other
		switch (this.getIndex())
		{
		case 6:
		case 4:
		case 2:
		case 0:
			value = this.secondLabel;
			break;
		case 1:
		case 3:
		case 5:
			value = this.thirdLabel;
			break;
		default:
			value = "0";
		}

		return value;
	}

	@Override
	public String getTag()
	{
		return this.firstLabel;
	}
	
	
	@Override
	public int getType()
	{
		return 2;
	}
}
