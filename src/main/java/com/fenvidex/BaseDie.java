/*
 * Base for every die and the coin: it holds a list of face image resources, draws the one indexed
 * by the current number, and writes itself to a comma-separated state line that create parses back
 * into the right subclass. Subclass constructors pass a face count and an image list; the
 * constructor preloads those images through BitmapCache and sets the collision radius. roll picks
 * a new face, and settle decides from the velocity when the piece has stopped.
 */
package com.fenvidex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import java.security.SecureRandom;

public abstract class BaseDie extends PhysicsBody {
	/**
	 * One generator shared by all pieces, used both for rolls and for each subclass's starting
	 * face.
	 */
	public static SecureRandom random = new SecureRandom(); 
	
	int[] faceImages;
	
	Context context;
	int faceCount = 0;
	float scale = 1.0f;
	/**
	 * Multiplied into the face image when drawing; -1 draws the image untinted.
	 */
	int tint;
	boolean settled = false;
	boolean slow = false;
	PorterDuffColorFilter colorFilter = null; 
	
	protected BaseDie(long time, float posX, float posY, double angle, float scale, Context context, int faces, int[] faceImages, int tint, int faceNumber, boolean fixed) {
		super(time, posX,posY, angle, (BitmapCache.getInstance().loadBitmap(context.getResources(), faceImages[0]).getWidth() / 2)
				* scale);
		this.tint = tint;
		colorFilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY);
		setNumber(faceNumber);
		setFixed(fixed);
		this.scale = scale;
		this.faceCount = faces;
		this.faceImages = new int[faceImages.length];
		System.arraycopy(faceImages, 0, this.faceImages, 0, faceImages.length);
		this.context = context;
		
		int length  = faceImages.length;
		
		// too few face images: skip preloading and radius setup
		if (length < faces) return;
		
		// preload every face into the cache
		for (int i = 0; i < length; i++) {
			BitmapCache.getInstance().loadBitmap(context.getResources(), faceImages[i]);
		}
	
		float inset = 0.9f;
		
		Bitmap faceBitmap = BitmapCache.getInstance().loadBitmap(context.getResources(), faceImages[0]);
		
		// The collision radius is 90% of half the scaled width: a 100-pixel image at scale 1.0
		// gives (int) 90.0 / 2 = 45, which replaces the 50 passed to super.
		setRadius((int) (faceBitmap.getWidth() * scale * inset) / 2);
		
	}
	
	/**
	 * Picks the subclass from the side code in parts[0]. When xt differs from x and yt differs
	 * from y, it turns the position a quarter turn. With xt=800, yt=480, x=480 and a piece at
	 * (100, 200), xt > x, so the piece moves to (200, 480 - 100 = 380).
	 */
	public static BaseDie create(int xt, int yt, int x, int y, String parts[], Context context, float scale) {
		BaseDie result = null;
		
		boolean inverted  = false;
		boolean right = true;
		// both dimensions differ: the saved position has to be rotated
		if (xt != x && yt != y) {
			inverted  = true;
			if ((xt > x)) {
				right = true;
			} else {
				right = false;
			}
		}
		
		switch (Integer.parseInt(parts[0])) {
		case 2: result = new Coin(parts, context, context.getString(R.string.toss), context.getString(R.string.heads), context.getString(R.string.tails)); break;
		case 4: result = new Die4(parts, context); break;						
		case 6:	result = new Die6(parts, context); break;						
		case 8:	result = new Die8(parts, context); break;						
		case 10: result = new UnitsBall(parts, context); break;	
		case -10: result = new TensBall(parts, context); break;						
		case 12: result = new Die12(parts, context); break;						
		case 20: result = new Die20(parts, context); break;						
		case -7: result = new Die6Alternate(parts, context); break;
		case -6: result = new Die6Negative(parts, context); break;
		}
		// Sets the field without calling setScale, so the radius stays as the constructor derived
		// it from parts[3].
		result.scale = scale;
		if (inverted) {
			float lastX = result.getPosX();
			float lastY = result.getPosY();
			if (right) {
				result.setPosX(lastY);
				result.setPosY(yt - lastX);
			} else {
				result.setPosX(xt - lastY);
				result.setPosY(lastX);
			}
		}
			
		
		return result;
	}

	public void draw(Canvas canvas, Paint p) {
		Bitmap bit = BitmapCache.getInstance().loadBitmap(context.getResources(), faceImages[getNumber()]);

		float radius = (float)(bit.getWidth() / 2.0f) * scale;

		int width = (int)(bit.getWidth() * scale);
		int height = (int)(bit.getHeight() * scale);
		
		int left = (int)(getPosX()  - radius);
		int top = (int)(getPosY()  - radius);
		
		BitmapDrawable dr = new BitmapDrawable(context.getResources(), bit);
		dr.setBounds(left, top, left + width, top + height);
		if (tint != -1) {
			dr.setColorFilter(colorFilter);
		} 
		
		dr.draw(canvas);
		
		if (isFixed()) {
			canvas.drawBitmap(DiceActivity.lockedBitmap, 
					getPosX() - radius, 
					getPosY() - radius, 
					p);
		}
		if (isActive()) {
			canvas.drawBitmap(DiceActivity.deleteBitmap, 
					getPosX() - (DiceActivity.deleteBitmap.getWidth() / 2), 
					getPosY() - (DiceActivity.deleteBitmap.getHeight() / 2), 
					p);
		}
	}
	
	public abstract int getSides();
	
	public String getLabel2() {
		return "d" + faceCount;
	}

	public String getEntry() {
		return getLabel2() + "=" + getLabel();
	}
	
	/**
	 * Field order is what create and the parts constructors read: side code, x, y, scale, tint,
	 * number, fixed.
	 */
	public String toStateString() {
		StringBuffer result = new StringBuffer();
		result.append(getSides()).append(",");
		result.append(getPosX()).append(",");
		result.append(getPosY()).append(",");
		result.append(scale).append(",");
		result.append(tint).append(",");
		result.append(getNumber()).append(",");
		result.append(isFixed());
		return result.toString();
	}
	
	public void roll() {
		// Rolls reach only the first faceCount images; a four-sided piece with eight images gets 0
		// to 3.
		setNumber(random.nextInt(faceCount));
		settled = false;
	}
	
	public void setScale(float scale) {
		this.scale  = scale;
		float inset = 0.9f;
		setRadius((int) (BitmapCache.getInstance().loadBitmap(context.getResources(), faceImages[0]).getWidth() * 
				scale * inset) / 2);
	}

	/**
	 * Speeds under 6 on both velocity axes mark the piece slow. Speeds under 2 on both stop it,
	 * mark it settled and return true. A number at or above faceCount is re-rolled at that point,
	 * so a resting piece shows one of its first faceCount faces.
	 */
	public boolean settle() {
			// first see if it is slow
			if ((Math.abs(velX) < 6) && (Math.abs(velY) < 6)) {
				slow = true;
			} else {
				slow = false;
			}
			if ((Math.abs(velX) < 2) && (Math.abs(velY) < 2)) {
				velX = 0;
				velY = 0;
				int number = getNumber();
				int faces = faceCount;
				if (number > faces-1) {
					setNumber(random.nextInt(faces));
				}
				settled = true;
				return true;
			} else {
				settled = false;
			}
		return false;
	}
}
