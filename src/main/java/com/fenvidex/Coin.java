/*
 * A two-sided coin with six face images; it names itself with the caller's toss text and reports
 * its result as the front or back text instead of a number.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class Coin extends BaseDie {
	String text;
	String frontLabel;
	String backLabel;
	
	/**
	 * Starts unfixed on a random face, 0 or 1.
	 */
	public Coin(long lastSampleTime, float posX, float posY, double vel, float scale, int tint, Context context, String text, String frontLabel, String backLabel) {
		super(
				lastSampleTime,
				posX,
				posY,
				vel,
				scale,
				context,
				2,
				new int[]{
					R.drawable.tex_coin_h_1, 
                    R.drawable.tex_coin_s_1, 
                    R.drawable.tex_coin_h_2, 
                    R.drawable.tex_coin_s_2, 
                    R.drawable.tex_coin_h_3, 
                    R.drawable.tex_coin_s_3
                },
                tint,
                random.nextInt(2), false);
				this.text = text;
				this.frontLabel = frontLabel;
				this.backLabel = backLabel;
	}

	@Override
	public int getSides() {
		return 2;
	}
	
	/**
	 * Restores from a toStateString split: parts[1] and parts[2] give the position, parts[3] the
	 * scale, parts[4] the tint, parts[5] the face number and parts[6] the fixed flag. The fourth
	 * argument is 0.
	 */
	public Coin(String[] parts, Context context, String text, String frontLabel, String backLabel) {
		super(
			SystemClock.elapsedRealtime(),
			Float.parseFloat(parts[1]), 
			Float.parseFloat(parts[2]), 
			0, 
			Float.parseFloat(parts[3]),
		    context, 
		    2,
			new int[]{
					R.drawable.tex_coin_h_1,
                    R.drawable.tex_coin_s_1, 
                    R.drawable.tex_coin_h_2, 
                    R.drawable.tex_coin_s_2, 
                    R.drawable.tex_coin_h_3, 
                    R.drawable.tex_coin_s_3
            }, 
            Integer.parseInt(parts[4]), 
            Integer.parseInt(parts[5]),
            Boolean.parseBoolean(parts[6]));
		this.text = text;
		this.frontLabel = frontLabel;
		this.backLabel = backLabel;
	}
	
	@Override
	public String getLabel2() {
		return text;
	}
	
	/**
	 * Even face numbers read as the front text and odd ones as the back, so number 3 gives
	 * backLabel. Any number outside 0 to 6 gives "0".
	 */
	@Override
	public String getLabel() {
		switch (getNumber()) {
		case 0: return frontLabel;
		case 1: return backLabel;
		case 2: return frontLabel;
		case 3: return backLabel;
		case 4: return frontLabel;
		case 5: return backLabel;
		case 6: return frontLabel;
		}
		return "0";
	}
}
