/*
 * A ten-faced BaseDie drawn with the dice3 drawables, whose faces read as single digits from 0 to
 * 9; it reports 10 from getSides, while TensBall reports -10. One constructor starts it at a face
 * taken from random.nextInt(10), and the other rebuilds it from saved text tokens.
 */
package com.fenvidex;

import android.content.Context;
import android.os.SystemClock;

public class UnitsBall extends BaseDie {

    public UnitsBall(long currentTime, float posX, float posY, double mass, float radius, int numSides, Context context) {
        super(currentTime, posX, posY, mass, radius, context, 10, new int[]{
                R.drawable.dice3_0, R.drawable.dice3_1, R.drawable.dice3_2, R.drawable.dice3_3, R.drawable.dice3_4,
                R.drawable.dice3_5, R.drawable.dice3_6, R.drawable.dice3_7, R.drawable.dice3_8, R.drawable.dice3_9,
        }, numSides, random.nextInt(10), false);
    }

    @Override
    public int getSides() {
        return 10;
    }

    @Override
    public String getLabel() {
        // Face number 7 gives 7; any number outside 0 to 9 falls back to 0.
        switch (getNumber()) {
            case 0:
                return "0";
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            case 5:
                return "5";
            case 6:
                return "6";
            case 7:
                return "7";
            case 8:
                return "8";
            case 9:
                return "9";
        }
        return "0";
    }

    /**
     * tokens[1] to tokens[3] are x, y and radius, tokens[4] fills the numSides slot, tokens[5] the
     * slot the other constructor fills from random.nextInt(10), and tokens[6] is a boolean;
     * tokens[0] is not read, and mass is 0.
     */
    public UnitsBall(String[] tokens, Context context) {
        super(SystemClock.elapsedRealtime(), Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), 0, Float.parseFloat(tokens[3]), context, 10, new int[]{
                R.drawable.dice3_0, R.drawable.dice3_1, R.drawable.dice3_2, R.drawable.dice3_3, R.drawable.dice3_4,
                R.drawable.dice3_5, R.drawable.dice3_6, R.drawable.dice3_7, R.drawable.dice3_8, R.drawable.dice3_9,
        }, Integer.parseInt(tokens[4]), Integer.parseInt(tokens[5]), Boolean.parseBoolean(tokens[6]));
    }

}
