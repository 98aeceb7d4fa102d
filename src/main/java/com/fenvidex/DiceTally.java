/*
 * Counts dice per die type in seven public counters, filled from sprites by describe or from text
 * such as "2d6 d20" by parse. total, hasDice and dump read those counters. Both fillers add to the
 * counts already held.
 */
package com.fenvidex;

import java.util.Iterator;
import java.util.List;

public class DiceTally {

    public int count4 = 0;	
    
    public int count6 = 0;
    
    public int count8 = 0;
    
    public int count10 = 0;
    
    public int count100 = 0;
    
    public int count12 = 0;
    
    public int count20 = 0;
    
    private String token4 = "d4";
    
    private String token6 = "d6";
    
    private String token8 = "d8";
    
    private String token10 = "d10";
    
    private String token12 = "d12";
    
    private String token20 = "d20";
    
    private String token100 = "d100";
    
    

    /**
     * Returns the dice count in a token such as "3d6" for the given die,
     * or 0 if the token is for another die.
     */
    private int countToken(String token, String match) {
    	int idx = token.indexOf(match);
    	int result = 0;
    	if (idx != -1) {
    		// A token with "d100" also contains "d10", so for the d10 match it gives 0 rather than
    		// counting the die twice.
    		if (match.equals(token10)) {
    			int idx100 = token.indexOf(token100);
    			if (idx100 != -1)
    				return 0;
    		}
    		// The text before the die name is the count: "3d6" gives idx 1 and prefix "3", so 3,
    		// while "d20" gives 1. A non-numeric prefix makes Integer.parseInt throw
    		// NumberFormatException.
    		if (idx != 0) {
    			String val = token.substring(0,  idx);
    			result = Integer.parseInt(val);
    		}
    		else {
    			result = 1;
    		}
    	}
    	return result;
    }
    
    /**
     * Counts the given dice by type and returns a summary such as "2d6 1d20 ".
     */
    public String describe(List<DiceSprite> sprites) {
    	DiceSprite sprite;
    	for (Iterator<DiceSprite> iter = sprites.iterator(); iter.hasNext();) {
    		sprite = iter.next();
    		// Types 6, -6 and -7 count as d6 and -10 as d100. Any other type is skipped.
    		int count = sprite.getType();
    		switch (count) {
    		case 4:
    			++count4;
    			break;
    		case 6:
    		case -6:
    		case -7:
    			++count6;
    			break;
    		case 8:
    			++count8;
    			break;
    		case 10:
    			++count10;
    			break;
    		case -10:
    			++count100;
    			break;
    		case 12:
    			++count12;
    			break;
    		case 20:
    			++count20;;
    			break;
    		}
    	}
    	// The order is fixed, d100 comes last and each entry ends with a space. Zero counts are
    	// left out, so no dice give an empty string.
    	StringBuffer sb = new StringBuffer();
    	if (count4 != 0)
    		sb.append(count4 + "d4 ");
    	if (count6 != 0)
    		sb.append(count6 + "d6 ");
    	if (count8 != 0)
    		sb.append(count8 + "d8 ");
    	if (count10 != 0)
    		sb.append(count10 + "d10 ");
    	if (count12 != 0)
    		sb.append(count12 + "d12 ");
    	if (count20 != 0)
    		sb.append(count20 + "d20 ");
    	if (count100 != 0)
    		sb.append(count100 + "d100 ");
    	return sb.toString();
    }
    
    public int total() {
    	return count4 + count6 + count8 + count10 + count100 + count12 + count20;
    }
    
    public boolean hasDice() {
    	return count4 != 0 || count6 != 0 || count8 != 0 || count10 != 0 || count100 != 0
    	|| count12 != 0 || count20 != 0;
    }
    
    public void parse(String exp) {
    	exp = exp.toLowerCase().trim();
    	// A run of spaces leaves empty tokens, which add 0. "2D6 d20" gives count6 2 and count20
    	// 1.
    	String[] tokens = exp.split(" ");
    	for (String token:tokens) {
    		count4 += countToken(token, token4);
    		count6 += countToken(token, token6);
    		count8 += countToken(token, token8);
    		count10 += countToken(token, token10);
    		count100 += countToken(token, token100);
    		count12 += countToken(token, token12);
    		count20 += countToken(token, token20);
    	}
   }

   /**
    * Every counter is listed, zeros included.
    */
   public String dump() {
	   StringBuffer sb = new StringBuffer();
	   sb.append("Dice4 - " + count4 + "\n");
	   sb.append("Dice6 - " + count6 + "\n");
	   sb.append("Dice8 - " + count8 + "\n");
	   sb.append("Dice10 - " + count10 + "\n");
	   sb.append("Dice100 - " + count100 + "\n");
	   sb.append("Dice12 - " + count12 + "\n");
	   sb.append("Dice20 - " + count20 + "\n");
	   return sb.toString();
   }

}
