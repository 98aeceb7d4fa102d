package com.fenvidex;

import java.util.List;

public class DiceCounter{
	public int d4Count = 0;
	public int d6Count = 0;
	public int d8Count = 0;
	public int d10Count = 0;
	public int d100Count = 0;
	public int d12Count = 0;
	public int d20Count = 0;
	
	private String d4Token = "d4";
	private String d6Token = "d6";
	private String d8Token = "d8";
	private String d10Token = "d10";
	private String d12Token = "d12";
	private String d20Token = "d20";
	private String d100Token = "d100";
	
	/* Searches the given token in document. If the token has a number before it, incriment the number
	 * by that much. */
	private int countOccurrences( String document, String token){
		int tokenIndex = document.indexOf( token);
		if( tokenIndex != -1){
			// Special Case for d10. Need to check if 'd10' is in document. If so, then validate that it isn't 'd100'
			if(token.equals(this.d10Token)){
				// "d100" contains "d10", so any word holding "d100" adds no d10s.
				if(document.indexOf(this.d100Token) != -1){ //validate that the "010" in "d100" does not come into effect
					return 0;
				}
			}
			
			// Everything before the token is read as the count. For "3d6" this is "3", giving 3. A
			// prefix that isn't an integer, such as "xd6", makes parseInt throw
			// NumberFormatException.
			if( tokenIndex != 0){
				String number = document.substring(0, tokenIndex);
				return Integer.parseInt(number);
			}else{
				//executes if the token starts the document without a count before it
				return 1;
			}
		}
		return 0;
	}

	public String tallyRolls(List diceList){
		// Counts add to the existing fields and are never reset, so calling this again counts the
		// earlier dice twice.
		StringBuffer diceTray = new StringBuffer();
		
		for(int i = 0; i < diceList.size(); i++){
			switch(((DiceSprite) diceList.get(i)).getType()) {
				// Sides of -10 are tallied as d100, and both -7 and -6 are tallied as d6. Any
				// other value is ignored.
				case -10:
					this.d100Count++;
					break;
				case -7:
					this.d6Count++;
					break;
				case -6:
					this.d6Count++;
					break;
				case 4:
					this.d4Count++;
					break;
				case 6:
					this.d6Count++;
					break;
				case 8:
					this.d8Count++;
					break;
				case 10:
					this.d10Count++;
					break;
				case 12:
					this.d12Count++;
					break;
				case 20:
					this.d20Count++;
					break;
				default:
					break;
			}
		}
		
		// The result lists types in a fixed order and skips zero counts, so two d6 and one d20
		// give "2d6 1d20 " with a trailing space.
		if(d4Count != 0){
			diceTray.append(d4Count + "d4 ");
		}
		if(d6Count != 0){
			diceTray.append(d6Count + "d6 ");
		}
		if(d8Count != 0){
			diceTray.append(d8Count + "d8 ");
		}
		if(d10Count != 0){
			diceTray.append(d10Count + "d10 ");
		}
		if(d12Count != 0){
			diceTray.append(d12Count + "d12 ");
		}
		if(d20Count != 0){
			diceTray.append(d20Count + "d20 ");
		}
		if(d100Count != 0){
			diceTray.append(d100Count + "d100 ");
		}
		
		return diceTray.toString();
	}
	
	public int total(){
		return d4Count + d6Count + d8Count + d10Count + d100Count + d12Count + d20Count;
	}
	
	public boolean hasDice(){
		boolean hasDice = false;
		
		if(		d4Count != 0 || d6Count != 0 || d8Count != 0 || d10Count != 0 || d100Count != 0 || d12Count != 0 || d20Count != 0){
			hasDice = true;
		}
		
		return hasDice;
	}

	/* If counter has already parsed some dice, calling parseDice again will add to the counts 
	 * that already exist */
	public void parseDice(String roll){
		// Lowercasing lets "2D6" match. Consecutive spaces produce empty words, and these add
		// nothing.
		String[] tDice = roll.toLowerCase().trim().split(" ");
		
		for(String token: tDice){
			
			/* Add the counts of each dice to the existing counts of their types */
			this.d4Count += countOccurrences(token, d4Token);
			this.d6Count += countOccurrences(token, d6Token);
			this.d8Count += countOccurrences(token, d8Token);
			this.d10Count += countOccurrences(token, d10Token);
			this.d100Count += countOccurrences(token, d100Token);
			this.d12Count += countOccurrences(token, d12Token);
			this.d20Count += countOccurrences(token, d20Token);
		}

	}
	
	public String buildSummary(){
		StringBuffer summary = new StringBuffer();
		
		summary.append("Dice4 - " + this.d4Count + "\n");
		summary.append("Dice6 - " + this.d6Count + "\n");
		summary.append("Dice8 - " + this.d8Count + "\n");
		summary.append("Dice10 - " + this.d10Count + "\n");
		summary.append("Dice100 - " + this.d100Count + "\n");
		summary.append("Dice12 - " + this.d12Count + "\n");
		summary.append("Dice20 - " + this.d20Count + "\n");
		
		return summary.toString();
	}

}
