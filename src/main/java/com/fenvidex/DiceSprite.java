/*
 * Abstract base for die sprites. A static factory reads one saved record, picks a concrete die by
 * its leading type code, applies the scale and remaps the position after an orientation change.
 * Each die holds frame bitmap ids from a shared cache, and the current index picks the face that
 * is drawn, tinted with a multiply filter unless the colour is white. serialize writes type, x, y,
 * scale, color, index and pinned, comma-separated in that order. reroll and checkSettled move the
 * index and the settled flags as motion slows.
 */
package com.fenvidex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import java.security.SecureRandom;

public abstract class DiceSprite extends Ball {
	int frameCount = 0;
	int[] frameIds;
	public static SecureRandom random = new SecureRandom();
	Context context;
	float scale = 1;
	boolean settled = false;
	boolean nearlyStill = false;
	int color;
	PorterDuffColorFilter colorFilter = null; 

	public static DiceSprite create(int width, int height, int savedWidth, int savedHeight, String[] splitLine, Context context, float scale) {
		boolean rotated=false, invert=false;
		
		// Remap only when both width and height differ from savedWidth and savedHeight; invert
		// picks the direction by whether width grew past savedWidth.
		if(width!=savedWidth&&height!=savedHeight) {
			rotated=true;
			invert = width>savedWidth;
		}
		
		
		DiceSprite die = null;
		// A code outside these cases leaves die null, so the scale assignment below throws
		// NullPointerException, and a non-numeric first field throws NumberFormatException.
		switch(Integer.parseInt(splitLine[0])) {
		case -6: die = new RedSixSidedDie(splitLine, context);break;
		case -7: die = new WhiteSixSidedDie(splitLine, context);break;
		case  2: die = new TwoSidedDie(splitLine, context, context.getString(R.string.dice_coinsStr), context.getString(R.string.dice_lowerHeadsStr), context.getString(R.string.dice_lowerTailsStr));break;
		case  4: die = new FourSidedDie(splitLine, context);break;
		case  6: die = new SixSidedDie(splitLine, context);break;
		case  8: die = new EightSidedDie(splitLine, context);break;
		case 10: die = new TenSidedDie(splitLine, context);break;
		case 12: die = new TwelveSidedDie(splitLine, context);break;
		case 20: die = new TwentySidedDie(splitLine, context);break;
		case -10: die = new PercentileDie(splitLine, context);break;			
		}
		
		die.scale = scale;
		
		// Swap coordinates when the layout has been rotated
		if(rotated) {
			float x=die.getX();
			float y=die.getY();
	
			if(invert) {
				die.setX(y);
				// Example: with height 800, a die at (100,300) moves to (300,700).
				die.setY(height - x);
			}else {
				// Example: with width 480, a die at (100,300) moves to (180,100).
				die.setX(width - y);
				die.setY(x);
			}							
		}
		
		return die;
	}
	
	/**
	 * super gets half the first frame's width times scale as its radius. When enough frame ids
	 * exist, this is then replaced by a 90% radius: a 100px frame at scale 1.5 gives 75, then
	 * (int)135/2 = 67.
	 */
	protected DiceSprite(long birthTime, float x, float y, double theta, float scale,  Context context, int frameCount, int[] frameIds, int color, int index, boolean pinned) {
		super(birthTime, x, y, theta, (BitmapCache.getInstance().loadBitmap(context.getResources(), frameIds[0]).getWidth()/2)*scale);
		this.color = color;
		// The filter is built once from the colour, and draw skips it for white.
		colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setIndex(index);
		setPinned(pinned);
		this.scale = scale;
	    
		this.frameCount = frameCount;
		// The ids are copied, so later changes to the caller's array do not reach this die.
		this.frameIds = new int[frameIds.length];
		System.arraycopy(frameIds, 0, this.frameIds, 0, frameIds.length);
		this.context = context;

		// All frames are preloaded into the cache only when the ids cover frameCount; otherwise
		// the radius set by super stays.
		if(frameIds.length>=frameCount) {
    		for(int i = 0; i<frameIds.length; i++) BitmapCache.getInstance().loadBitmap(context.getResources(),frameIds[i]);
			setRadius((int)(BitmapCache.getInstance().loadBitmap(context.getResources(),frameIds[0]).getWidth() * scale * 0.9f)/2);
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		   // getIndex must lie within frameIds.
		   Bitmap bitmap = BitmapCache.getInstance().loadBitmap(context.getResources(), frameIds[getIndex()]);
		   // Both offsets use half the width, so the bounds centre on the position for square
		   // frames.
		   float bitmapRadius = (bitmap.getWidth() / 2.0f) * scale;
		   int w = (int)(bitmap.getWidth() * scale);
		   int h = (int)(bitmap.getHeight() * scale);
		   int x = (int)(getX() - bitmapRadius);
		   int y = (int)(getY() - bitmapRadius);

		   BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
		   bitmapDrawable.setBounds(x, y, w+x, h+y);
		   if (color!=Color.WHITE) bitmapDrawable.setColorFilter(colorFilter);
		   bitmapDrawable.draw(canvas);
		   
		   if (isPinned()) {
			   canvas.drawBitmap(DiceActivity.lockBitmap, getX() - bitmapRadius, getY() - bitmapRadius, paint);
		   }

		   if (isSelected()) {
			   canvas.drawBitmap(DiceActivity.deleteBitmap, 
					   getX()-(DiceActivity.deleteBitmap.getWidth()/ 2), 
					   getY()-(DiceActivity.deleteBitmap.getHeight()/ 2), 
					   paint);
		   }
	}

	abstract public int getType();
	
	public String getTag() {
		// For example, frameCount 6 gives "d6".
		return "d" + frameCount;
	}

	public String toSaveString() {
		return getTag() + "=" + getLabel();
	}
	
	public String serialize() {
		return 
			new StringBuffer().append(getType()).append(",").append(getX()).append(
					",").append(getY()).append(
							",").append(scale).append(
									",").append(color).append(
											",").append(getIndex()).append(
													",").append(
															isPinned()
			).toString();
	}
	
	
	
	public void reroll() {
		// A uniform pick in [0, frameCount), which may repeat the current face.
		setIndex(random.nextInt(frameCount));		
		settled = false;
	}

	
	public void setScale(float scale) {
		this.scale = scale;
		// This uses the same 90% radius rule as the constructor.
		setRadius((int)(BitmapCache.getInstance().loadBitmap(context.getResources(),frameIds[0]).getWidth() * this.scale * 0.9f)/2);
	}

	public boolean checkSettled() {
		// Example: vx 3 and vy -1 give nearlyStill true, but the die is not settled, because 3 is
		// not below 2.
		if(Math.abs(vx)<6&&Math.abs(vy)<6) nearlyStill=true;
		else nearlyStill=false;
		
		if(Math.abs(vx)<2&&Math.abs(vy)<2) {
			vx = vy = 0;
			// An index past the last face is replaced by a random face before the die counts as
			// settled.
			if(getIndex()>frameCount-1) setIndex(random.nextInt(frameCount));
			return(settled=true);
		}else return(settled=false);
	}
}
