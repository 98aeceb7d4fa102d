/*
 * Animates and draws a set of dice on a SurfaceView, together with a draggable background, three
 * buttons and a score overlay, and turns touches and shake readings into rolls. The view receives
 * the surface, size, focus, key, touch and sensor callbacks and passes them to an inner render
 * thread. That thread loops, locking the canvas and calling drawFrame while it holds the holder
 * lock. drawFrame moves and collides the dice, rerolls any die that is still unsettled, tallies
 * faces and draws the overlays. Once a roll has settled, it writes history and speaks the result a
 * single time. The thread pauses itself when idle, and touches, regained focus, size changes and
 * shakes resume it. Button positions, view size and the touch origin live in the view and are read
 * by the thread.
 */
package com.fenvidex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds layout values and routes callbacks. RenderThread owns the drawing and touch logic, and
 * surfaceCreated builds a fresh one each time the surface appears.
 */
class DiceSurface extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	/**
	 * Its fields are written both from the UI thread (touch, sensor) and from its own loop. State
	 * changes, die removal and velocity randomising synchronize on holder. The loop holds that
	 * same lock for a whole frame, so those calls never run in the middle of drawFrame.
	 */
	class RenderThread extends Thread {

	    private float[] gravity            = new float[3];
	    private float[] linearAccel        = new float[3];

	    /**
	     * Previous accelerometer x reading. A shake is a rise of more than 2.0 between two
	     * consecutive events.
	     */
	    private float lastAccel;
	    /**
	     * Starts true. The first qualifying rise only clears it without rolling, so rolls come
	     * from later spikes.
	     */
	    boolean shakeArmed = true;
	    
	    Canvas currentCanvas = null;

	    /**
	     * Background drag offset measured from the touch-down point, zero when no drag is active.
	     * Its sign picks which neighbour bitmap is drawn underneath, and on release it picks the
	     * swap direction.
	     */
	    private float bgOffsetX;
	    private float bgOffsetY;
	    /**
	     * Stays true from down to up, so the loop does not pause while a finger rests on the
	     * screen.
	     */
	    private boolean touchDown;
	    private boolean dragging;
	    private boolean dieDragged;
	    /**
	     * Set when a long swipe is released and consumed at the start of the next frame, so the
	     * background change runs on the render thread.
	     */
	    private boolean bgSwapPending;
	    /**
	     * Becomes true once the drag passes 150 px on either axis.
	     */
	    private boolean swipeFlip;
	    private boolean swapForward;	// swipe direction for the next background swap
	    /**
	     * First die in list order that lies under the touch-down point; null if none, and cleared
	     * on up.
	     */
	    DiceSprite         touchedDie = null;



	    /**
	     * Holds STATE_PAUSE or STATE_RUNNING; the loop draws only while it is running.
	     */
	    private  int    state;
	    private int 	headsCount;
	    private int 	tailsCount;

	    private Handler handler;
	    private Paint   paint = new Paint();
	    /**
	     * Set by every touch event and cleared inside drawFrame, so a touch buys at least one more
	     * frame before the loop may pause.
	     */
	    private boolean redrawNeeded;
	    
	    public SurfaceHolder holder;
	    private Random random = new Random(System.currentTimeMillis());
		private Paint scorePaint = new Paint();
	    public boolean running = false;
		/**
		 * Each flag selects the pressed bitmap for its button. Touch-down in the button's zone
		 * sets it, and every flag is cleared on up.
		 */
		boolean rollPressed = false;
		boolean lockPressed = false;
		boolean menuPressed = false;

	    /**
	     * Stores the context in the view's appContext field, which the loop clears again when it
	     * exits.
	     */
	    public RenderThread(SurfaceHolder holder, Context context) {
	        this.holder = holder;
	        appContext = context;
	    }

	    /**
		 * @param canvas
		 * @return true if frame ended in motion 
		 */
	    private boolean drawFrame(Canvas canvas) {
	        // Draws the frame in layers: background swap and underlay, shifted background, dice,
	        // score text, then buttons. It returns true while any die is unsettled, which keeps
	        // the loop from pausing.
	        if (activity == null || canvas == null) return false;
	        
	        
			// The swap runs before anything is drawn, and the offsets are reset so the new bitmap
			// appears unshifted.
			if (bgSwapPending) {
				activity.changeBackground(swapForward, width, height);
				swipeFlip = false;
				bgOffsetX = 0;
				bgOffsetY = 0;
				bgSwapPending = false;
			}
	        

			// While dragging, the neighbour in the drag direction shows through the gap left by
			// the shifted current bitmap; only the sign of the x offset decides which neighbour.
			if (bgOffsetX != 0.0f) {
				if (bgOffsetX > 0.0f) {
					canvas.drawBitmap( activity.nextBitmap,  0,  0,  null );
				} else {
					canvas.drawBitmap( activity.previousBitmap,  0,  0,  null );	
				}
			}

	        if (redrawNeeded) {
	        	redrawNeeded = false;
	        }
	        

	        if (activity != null) {
	        	if (activity.currentBitmap != null) {
	        		canvas.drawBitmap( activity.currentBitmap, bgOffsetX, bgOffsetY, null);
	        	}
	        }
	        

	        if (activity == null) return false;
	        List<DiceSprite> dice = activity.getDice();
	        if (dice == null) return false;
	        boolean moving = false;
	        boolean collided = false;
	        // Size is computed every frame but pushed to the dice only when it changes. lastScale
	        // starts at -1, so the first frame always applies it.
	        float scale = activity.computeDiceSize(width, height, dice.size() );
	        
	        if (scale != lastScale) {
		        for (int i = 0; i < dice.size(); i++) {
					DiceSprite die = dice.get(i);
					die.setScale( scale );
	        	}
	        	lastScale = scale;
	        }
	        

	        // Each unordered pair is tested once (j > i): 4 dice give 6 checks.
	        for ( int i = 0; i < dice.size(); i++ ) {
				DiceSprite die   = dice.get( i );	
				for ( int j = i + 1; j < dice.size(); j++ ) {
					DiceSprite other  = dice.get( j );
					boolean hit   = die.collide(other);
					if ( hit ) collided = true;
				}

			}
			// Movement runs after all collisions, bounded by the canvas size. A true result from
			// move also marks the frame as collided.
			for ( int i = 0; i < dice.size(); i++ ) {
	        	boolean hit  = dice.get( i ).move( canvas.getWidth(), canvas.getHeight() );
	        	if ( hit ) collided = true;
	        }
			
			int minTop = Integer.MAX_VALUE;
	        // Score starts at -1 so that "no numeric face" can be told apart from a real total;
	        // the shown value is score + 1. Example: faces 3 and 5 give -1 + 3 + 5 = 7, and 8 is
	        // shown.
	        int score = -1;
	        tailsCount = 0;
	        headsCount = 0;
	        for (int i = 0; i < dice.size(); i++) {
				DiceSprite die = dice.get(i);
				if(!die.isPinned() && minTop > die.getY() - die.radius) {
					minTop = (int)(die.getY() - (int)die.radius);
				}
				// An unsettled die gets a new face each frame and keeps the frame counted as
				// moving.
				if ( !die.checkSettled() ) {
					die.reroll();
					moving = true;
				}
				die.draw( canvas, paint );
								        	
	        	
				String label = die.getLabel();
	        	
	        	// Pinned dice leave the tallies only when excludeLockDice is set.
	        	if (!die.isPinned() || !DiceActivity.excludeLockDice) {
		        if ( label.equalsIgnoreCase( headsLabel ) ){
		        	headsCount++;
		        } else if (label.equalsIgnoreCase( tailsLabel )) {
		        	tailsCount++;
		        } else {
		        	// With d10Scoring, a "0" on a type-10 die adds 10. With d100Scoring, "00" on a
		        	// type -10 die adds 100; otherwise "00" adds nothing. Every other label is
		        	// parsed as an integer.
		        	if (!label.equals("00")) {
		        		if (die.getType()==10 && "0".equals(die.getLabel()) && DiceActivity.d10Scoring) {
			        		score=score+10;
			        	} else {
			        		score = score + ( Integer.parseInt( die.getLabel() ) );        		
			        	}
		        	} else {
		        		if (label.equals("00") && die.getType()==-10 && DiceActivity.d100Scoring) {
		        			score=score+100;
		        		}
		        	}        	
		        }
	        	} // if (!die.isPinned() ||! exclude_lockedDice)
	        }
	        

	        
	        if (DiceActivity.showScore) {
	        	String s  = scoreLabel + ": " + (score + 1);
	        	
	        	
	        	Rect rect = new Rect();
	        	scorePaint.getTextBounds( s, 0, s.length(), rect );

	        	// Runs only while scoreTextSize is zero, which is the first frame and after each
	        	// size change. The size starts at 50 and drops by 1 until the text fits a quarter
	        	// of the view width (200 px on an 800 px view). It is then multiplied by the
	        	// scoreSize setting, and the text is centred horizontally. scoreX keeps that value
	        	// until the next reset.
	        	if (scoreTextSize == 0.0f) {
	        		int afterTextSize = ((width/4));
	        		scoreTextSize = 50.0f;
	        		scorePaint.setTextSize(scoreTextSize);
	        		scorePaint.getTextBounds( s, 0, s.length(), rect );
	        		
		        	while (rect.width() > (afterTextSize)) {
		        		scoreTextSize = scoreTextSize - 1.0f;
		        		scorePaint.setTextSize(scoreTextSize);
		        		scorePaint.getTextBounds( s, 0, s.length(), rect );
		        	}
		        	
		        	scoreTextSize = scoreTextSize * Float.parseFloat(DiceActivity.scoreSize);
		        	scorePaint.setTextSize(scoreTextSize);
		        	scorePaint.getTextBounds( s, 0, s.length(), rect );
		        	scoreX = (canvas.getWidth() - rect.width())/2;
	        	}
	        	// The score baseline sits one text height above the bottom. The heads and tails
	        	// lines are stacked one and two heights higher, with 5 and 10 px of extra gap.
	        	int scoreY = (canvas.getHeight() - (rect.height()));
	        	scorePaint.setTextSize(scoreTextSize);
	        	scorePaint.setColor( scoreTextColor (scoreX, scoreY, DiceActivity.backgroundId ));
	        	scorePaint.setAntiAlias( true );

	        	// With no coins counted, the score line is raised 10 px instead.
	        	if (headsCount==0 && tailsCount==0) {
		        	scoreY = scoreY - 10;
	        	} else {
		        	canvas.drawText( headsLabel + ": " + headsCount, scoreX, scoreY - (rect.height()*2) - 10, scorePaint );
		        	canvas.drawText( tailsLabel + ": " + tailsCount, scoreX, scoreY - (rect.height()) - 5, scorePaint );
	        	}

	        	// Hidden when no numeric face was counted.
	        	if (score!=-1) {
	        		canvas.drawText( s, scoreX, scoreY, scorePaint );
	        	}
	        } // show_score
	        
	        // Buttons are drawn last, so they sit on top of the dice.
	        if (!rollPressed) {
	        	canvas.drawBitmap( rollBitmap, rollX, rollY, paint );
	        } else {
	        	canvas.drawBitmap( rollPressedBitmap, rollX, rollY, paint );
	        }
	        
	        if (!lockPressed) {
	        	canvas.drawBitmap( lockBitmap, lockX, lockY, paint );
	        } else {
	        	canvas.drawBitmap( lockPressedBitmap, lockX, lockY, paint );
	        }
	        
	        if (!menuPressed) {
	        	canvas.drawBitmap( menuBitmap, menuX, menuY, paint );
	        } else {
	        	canvas.drawBitmap( menuPressedBitmap, menuX, menuY, paint );
	        }
	        
	        // Clearing diceRolled here means the history write and speech happen once per roll, on
	        // the first frame in which every die has settled.
	        if ( !moving  && DiceActivity.diceRolled ) {
	        	DiceActivity.diceRolled = false;
	        	if ( DiceActivity.enableHistory ) {
	        		// With no dice this returns before speech and before the moving check.
	        		if (dice.size() == 0) return moving; // ignore
	        		HistoryDatabase historyDb = null;
					// The database is closed in finally even if the insert throws.
					try {
						historyDb = new HistoryDatabase(appContext);

						StringBuffer currentRoll = new StringBuffer();
						for ( int i = 0; i < dice.size(); i++ ) {
							currentRoll.append( dice.get( i ).toSaveString() + " " );
						}
						// Save strings are joined with spaces and the trailing space is dropped;
						// "0" stands in when the joined text is empty.
						String currentRollString = currentRoll.toString().length() > 0 ? currentRoll.toString().substring( 0, currentRoll.toString().length() - 1 ) : "0";
						String currentTallyString = (new DiceCounter()).tallyRolls(dice);
						String currentScoreString = score + 1 + ""; 
		        		historyDb.insert( new HistoryEntry(currentTallyString, currentScoreString, currentRollString, System.currentTimeMillis()));
					} finally {
						if (historyDb != null) {
							historyDb.close();
						}
					}
	        	}

	        	if (dice.size() != 0) {
		        	if ( DiceActivity.ttsEnabled ) {
		        		// Example: one numeric face of 4 leaves score at 3, which is incremented
		        		// to 4; with 2 heads this speaks "4 and 2 heads ". Without coins it speaks
		        		// score + 1, which is 0 when no numeric face was counted.
		        		if (tailsCount != 0 || headsCount !=0) {
		        			StringBuffer textToSpeak = new StringBuffer();

		        			if (score != -1) {
		        				score++;
		        				textToSpeak.append( score );
		        			}
		        			if (headsCount != 0) {
		        				if (textToSpeak.length() != 0) {
		        					textToSpeak.append(" " + andLabel + " ");
		        				}
		        				textToSpeak.append(headsCount + " " + headsWord + " " );
		        			}
		        			if (tailsCount != 0) {
		        				if (textToSpeak.length() != 0) {
		        					textToSpeak.append(" " + andLabel + " ");
		        				}
		        				textToSpeak.append( tailsCount + " " + tailsWord + " ");
		        			}

		        			activity.speak(textToSpeak.toString());
		        		} else {
		        			activity.speak( ( score + 1 ) + "" );
		        		}
		            }
	        	System.gc();
	        	} // dice.size() != 0
	        } // rollStart

	        // Feedback fires only in frames where dice are still moving and a collision happened.
	        if (moving && collided) {
	            vibrate();
	            playRollSound();
	        }
	        return moving;
	    }

	    public void accuracyChanged(Sensor sensor, int accuracy) {
	    }

	    /**
	     * Returns 2 for the bottom-left menu, -1 for lock, 1 for roll and 0 elsewhere. Lock is
	     * checked first and sits below roll. Example: h = 1000 and a button height of 80 give
	     * lockY = 910 and rollY = 820, so a right-edge touch at y 950 gives -1 and at y 850 gives
	     * 1.
	     */
	    private int zoneAt(float x, float y) {
			if (y > menuY && x < menuBitmap.getWidth()) {
				Log.d("XXX","menu pressed");
				return 2;
			} else if (y > lockY && x > (width-lockBitmap.getWidth())) {
				return -1;
			} else if (y > rollY && x > (width-rollBitmap.getWidth())) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * Key events are never consumed, so they fall through to default handling.
		 */
		boolean keyDown( int keyCode, KeyEvent msg )
	    {
	        synchronized ( holder ) {
	            return false;
	        }
	    }

	    boolean keyUp(int keyCode, KeyEvent msg)
	    {
	        synchronized ( holder ) {
	            return false;
	        }
	    }
	    
	    /**
	     * Picks sound id 1 to 6 at random.
	     */
	    public void playRollSound () {
	    	if (DiceActivity.audioEnabled) {
	    		int i = random.nextInt( 6) + 1;  
				activity.soundPlayer.playSound( i );

	    	}
	    }
	    
	    /**
	     * A hit means the distance is under 2r·√0.5, about 1.41r. Example: r = 40 gives reach 80
	     * and a limit of 3200, so the touch must be within about 56.6 px of the centre.
	     */
	    public boolean isTouchingDie( float x, float y, Ball die )
		{
			float dx = die.getX() - x;
			float dy = die.getY() - y;
			float reach = 2.0F * die.radius;
			return dy * dy + dx * dx < reach * reach * 0.5;
		}

	    /**
	     * Used to signal the thread whether it should be running or not.
	     * Passing true allows the thread to run; passing false will shut it
	     * down if it's already running. Calling start() after this was most
	     * recently called with false will result in an immediate shutdown.
	     * 
	     * @param b true to run, false to shut down
	     */
	    public void setRunning(boolean b) {
	        running = b;
	    }

	    /* Switches the thread to the running state. */
	    public void resumeThread()
	    {
	    	// Does nothing when already running, which avoids taking the lock on every touch.
	    	if(state != 4){
		        // Do not allow simultaneous pause/resume to modify state
		        synchronized (holder) {
		            updateState(STATE_RUNNING);
		        }
	    	}
	    }

	    /**
	     * A named colour setting wins. Otherwise the current background is sampled at (x, y):
	     * black text when luminance is above 0.5, white otherwise. With no background the result
	     * is 0.
	     */
	    public int scoreTextColor ( int x, int y, int id) {

	    	if (activity == null || activity.currentBitmap == null) return 0;
    		if (DiceActivity.scoreColour.equals("black")) {
    		 return Color.argb( 255, 0, 0, 0);
    		} else if (DiceActivity.scoreColour.equals("white")) {
    		 return Color.argb( 255, 255, 255, 255);
    		} else if (DiceActivity.scoreColour.equals("red")) {
    		 return Color.argb( 255, 255, 0, 0);
    		} else if (DiceActivity.scoreColour.equals("green")) {
    		 return Color.argb( 255, 0, 255, 0);
    		} else if (DiceActivity.scoreColour.equals("blue")) {
    		 return Color.argb( 255, 0, 0, 255);
    		} else if (DiceActivity.scoreColour.equals("yellow")) {
    		 return Color.argb( 255, 255, 255, 0);
    		}
	    	
	    	
	    	int color = activity.currentBitmap.getPixel( x, y);
	        // Standard luma weights over red, green and blue scaled to 0..1. Example: a white
	        // pixel gives 1.0, so black text; pure blue gives 0.114, so white text.
	        double luminance = (0.299*((color>>16) & 0xFF)
	                + 0.587*((color>>8) & 0xFF)
	                + 0.114*(color & 0xFF))/255;
	        int colorInt = 0;
	        if (1-luminance < 0.5) {
	        	colorInt = 0;
	        } else {
	        	colorInt = 255;
	        }
	        
	    	return Color.argb( 255, colorInt, colorInt, colorInt);
		}

		/**
		 * Down records the origin, the pressed button and the touched die. Move drags either the
		 * background or that die. Up decides, in order, between swipe, drag, button, die tap and
		 * tap-to-roll, then resets all gesture flags. Every event returns true, so the view keeps
		 * receiving the gesture.
		 */
		public boolean handleTouch( MotionEvent motionevent )
		{
			List<DiceSprite>  diceLocal;
			int         zone;
			int         count;
			switch ( motionevent.getAction() )
			{
			case MotionEvent.ACTION_DOWN: 
            
				// This origin drives all move thresholds and the swap direction.
				touchDown = true;
				touchX = motionevent.getX();
				touchY = motionevent.getY();
	            touchTime = System.currentTimeMillis();

	            zone = zoneAt(touchX, touchY);
	            
	    		if (zone == 1) {
	    			rollPressed = true;
	    		} else if (zone == 2) {
	    			menuPressed = true;
	    		} else if (zone == -1) {
	    			lockPressed = true;
	    		}
				
				// When dice overlap, the first one in list order wins.
				diceLocal = ( (DiceActivity) appContext ).getDice();
				count = diceLocal.size();
				for ( int i = 0; i < count; i++ )
				{
					DiceSprite die = diceLocal.get( i );
					if ( !isTouchingDie( motionevent.getX(), motionevent.getY(), die ) )
						continue;
					touchedDie = die;
					break;
				}

				break;

			case MotionEvent.ACTION_MOVE: 

            	// swipe the background or drag a die
            	
	            if (touchedDie == null || ((Math.abs(touchX-motionevent.getX()) <= 20) 
	            		&& (Math.abs(touchY-motionevent.getY()) <= 20) ) ) {
	            	// With no touched die, or while the finger stays within 20 px, the background
	            	// drags, but only when bgImageSwipe is false. It starts past 40 px on either
	            	// axis and continues once started. Otherwise the die follows the finger.
	            	if (!DiceActivity.bgImageSwipe && ( dragging || (Math.abs(touchX-motionevent.getX()) > 40) || (Math.abs(touchY-motionevent.getY()) > 40))) {
	            		 dragging = true;
	            		 bgOffsetX = motionevent.getX() - touchX; 
	            		 bgOffsetY = motionevent.getY() - touchY; 
	            		 swipeFlip = Math.abs(touchX-motionevent.getX()) > 150 || Math.abs(touchY-motionevent.getY()) > 150;
	            	}
	            } else {
	            	// Marks the gesture as a drag so the release does not count as a tap on the
	            	// die.
	            	dieDragged = true;
					touchedDie.setX( motionevent.getX() );
					touchedDie.setY( motionevent.getY() );
	            }
				
				break;

			case MotionEvent.ACTION_UP: 
				
				Log.d("XXX","ACTION_UP: bgDragging: " + dragging + ", menuDown: " + menuPressed);
				
				touchDown = false;
				
				// Release priority: a long swipe schedules a swap; a shorter drag just snaps back
				// through the offset reset below; anything else is treated as a tap.
				if (swipeFlip) {
					bgSwapPending = true;	// apply at next screen draw
				} else if (dragging) {
					redrawNeeded = true;
				} else {
					zone = zoneAt(motionevent.getX(), motionevent.getY() );

					// Menu opens on release anywhere once it was pressed. Roll and lock also
					// require the release to land inside their own zone.
					if (menuPressed) {
						activity.showMenu();
	           			menuPressed = false;
					} else if (rollPressed && zone == 1) {
						List<DiceSprite>  dice = activity.getDice();
						for ( int i = 0; i < dice.size(); i++ )
						{
							DiceSprite die = dice.get( i );
							die.setSelected(false);
						}
	           			rollPressed = false;
	           			if (activity.dialog != null) {
	           				// need to update list as may have changed
	           				List<String> combosList = new ArrayList<String> ();
		           			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
	           				// Rebuilds the combo spinner from the colon-separated "combos"
	           				// setting. An empty setting yields one empty entry, since splitting ""
	           				// returns a single empty string.
	           				String combos[] = settings.getString("combos", "").split(":");
	           				for (int n = 0; n < combos.length; n++) {
	           					combosList.add(combos[n].substring(0, combos[n].length()));
	           				}
	           				
	           				String[] combosListArr = new String[combosList.size()];
	           				combosList.toArray(combosListArr);
	           				
	           				Spinner spinner = (Spinner) activity.dialog.findViewById(R.id.combo);
	           				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, combosListArr );
	           				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	           				spinner.setAdapter(spinnerArrayAdapter);
	           			}
						activity.showDialog( 1 );   
	           		} else if (lockPressed && zone == -1) {
						List<DiceSprite>  dice = activity.getDice();
						for ( int i = 0; i < dice.size() ; i++ )
						{
							DiceSprite die = dice.get( i );
							// Inverts each die's selection on its own, so a mixed selection is
							// flipped rather than made uniform.
							die.setSelected(!die.isSelected());
						}
	           			lockPressed = false;
					} else if ( touchedDie != null ) {
	            		// A tap on a selected die removes it. A tap on an unselected settled die
	            		// toggles its pin. A drag does neither.
	            		if ( !dieDragged && touchedDie.isSelected() ) {
	            			synchronized ( holder ) {
	                			( (DiceActivity) appContext ).removeDice( touchedDie );
	            			}
	            		} else if ( !dieDragged && touchedDie.checkSettled() ) {
	                		touchedDie.setPinned( !touchedDie.isPinned() );
	            		}
	            	} else if ( DiceActivity.rollMode.contains( "tap" ) ) {
	            		diceLocal = ( (DiceActivity) appContext ).getDice();
	    				count = diceLocal.size();
	    				for ( int i = 0; i < count; i++ )
	    				{
	    					DiceSprite die = diceLocal.get( i );
	    					die.setSelected(false);
	    				}
	            		synchronized ( holder ) {
	    					( (DiceActivity) appContext ).randomiseDiceVelocity();
	    				}
	            	}
				}
				
				dragging = false;
				// Direction is read before the offsets are zeroed; a positive sum means forward.
				// Example: right 200 and up 30 give 200 + (-30) = 170, so forward.
				swapForward = bgOffsetX + bgOffsetY > 0.0f;
				bgOffsetX = 0;
				bgOffsetY = 0;
				dieDragged = false;
				touchedDie = null;
				rollPressed = false;
				lockPressed = false;
				menuPressed = false;
				
				break;
			}

			// Every event requests a frame and wakes a paused loop.
			redrawNeeded = true;
			resumeThread();

			return true;
		}

		/**
		 * Rolls on a sudden x-axis rise, but only in shake mode, with no dialog showing and the
		 * first die unselected.
		 */
		public void handleSensor( SensorEvent sensorevent )
		{
			if ( !DiceActivity.rollMode.contains( "shake" ) )
				return;
			Dialog dialog = DiceActivity.currentDialog;
			if ( dialog != null && dialog.isShowing() )
				return;

			List<DiceSprite>  diceList = ( (DiceActivity) appContext ).getDice();
			if ( diceList == null )
				return;
			if ( diceList.size() == 0 )
				return;
			// Selection of the first die alone blocks shaking.
			DiceSprite  dieRender = diceList.get( 0 );
			if ( dieRender.isSelected())
				return;
			synchronized ( this )
			{
				if ( sensorevent.sensor.getType() == 3 )
				{
					for ( int i = 0; i < 3; i++ )
					{
						gravity[i] = sensorevent.values[i];
					}

				}
				if ( sensorevent.sensor.getType() == 1 )
				{
					for ( int j = 0; j < 3; j++ )
					{
						linearAccel[j] = sensorevent.values[j];
					}

					float accelX = sensorevent.values[0];
					
					// Compares with the previous reading, which is updated on every type 1 event
					// whether or not a roll fires.
					if ( accelX - lastAccel > 2.0F ) {
						if (!shakeArmed) {
							synchronized ( holder ) {
								( (DiceActivity) appContext ).randomiseDiceVelocity();
								// Resumes only a paused loop; a running loop picks up the new
								// velocities by itself.
								if(state == 2){
									this.resumeThread();
								}
							}
						}
						DiceSurface.this.invalidate();
						shakeArmed = false;
					}
					lastAccel = accelX;
				}
			}
		}

		/* Call to pause the game physics */
	    public void pause() {
	    	if(holder!=null){
		        synchronized (holder) {
		            if (state == STATE_RUNNING) updateState(STATE_PAUSE);
		        }
	    	}
	    }

	    @Override
		public void run() {
	        // Clearing running ends the loop after the current frame or the current 100 ms wait.
	        while (running) {
	            if (state == STATE_RUNNING) {

	            	currentCanvas = null;
	            	long now = 0;
	 	            try {
	 					currentCanvas = holder.lockCanvas(null);
					
						// hold the surface lock while drawing
						synchronized (holder) {
							now = System.currentTimeMillis();
							boolean moving = drawFrame( currentCanvas );
	 		            	// Goes idle once nothing is moving and no redraw, swap or held touch
	 		            	// is pending.
	 		            	if (!moving && !redrawNeeded && !bgSwapPending && !touchDown) pause();
	 					}
					}  catch ( IllegalArgumentException argumentexception) {
						// ignored
					} finally {
	 		            if ( currentCanvas != null) 
			            { holder.unlockCanvasAndPost( currentCanvas ); }			
					}
					
					// update screen at most at ~60Hz

					long millis2Sleep = (int) (16 - (System.currentTimeMillis() - now));
					// Sleeps the rest of a 16 ms budget: a 5 ms frame sleeps 11 ms, and a longer
					// frame does not sleep.
					if (millis2Sleep > 0) 
						try {
							Thread.sleep(millis2Sleep);
						} catch (InterruptedException e) {
						}
					
	            } else {
 					// While paused, checks every 100 ms for a resume or a shutdown.
 					try { // sleep 100ms while paused
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
	            }
	            
	        }
			// References are dropped after exit; a new thread is built on the next surfaceCreated.
			handler = null;
    		holder = null;
    		appContext = null;
	    }
		
		public void vibrate() {
            // Soft is 3 ms. Any mode other than the three named ones does nothing.
            if (!DiceActivity.vibrateMode.equals( "none" ) ) {
            	if (DiceActivity.vibrateMode.equals( "soft" ) ) {
            		DiceActivity.vibrator.vibrate(3);
            	}
            	if (DiceActivity.vibrateMode.equals( "medium" ) ) {
            		DiceActivity.vibrator.vibrate(10); // 10ms ~ 1/100th sec
            	}
            	if (DiceActivity.vibrateMode.equals( "strong" ) ) {
            		DiceActivity.vibrator.vibrate(20); // 20ms ~ 1/50th sec.
            	}
            }
			
		}

	    /**
	     * Sets the thread state while holding the surface holder lock.
	     * 
	     * @param mode the new state
	     */
	    public void updateState(int mode) {
	    	// After shutdown holder is null and this does nothing.
	    	if(holder!=null){
	    		synchronized (holder) {
	    			setState(mode, null);
	    		}
	    	}
	    }

	    public void setState(int mode, CharSequence message) {
	        synchronized (holder) {
	            state = mode;	                
	        }
	    }
	    
	}
    /**
     * Set from the constructor's context, which must be a DiceActivity for the cast to succeed.
     */
    DiceActivity activity = null;

   	/**
   	 * These defaults are replaced by localized strings in the constructor.
   	 */
   	String headsLabel = "Heads";
	String tailsLabel  = "Tails";
	String scoreLabel  = "Score";
	String andLabel = "and";
	String headsWord = "heads";
	String tailsWord  = "tails";
	
	/* variable defs unique to DiceSurface.java */
	int rollX      			= 0;
	/**
	 * Button corners are computed in onSizeChanged from the bitmap sizes.
	 */
	int rollY     	 		= 0;
	int lockX           	= 0;
	int lockY      		 	= 0;
	int menuX           	= 0;
	int menuY      		 	= 0;
	int scoreX = 0;
	/**
	 * Zero means the size is recomputed on the next drawn frame.
	 */
	public float scoreTextSize = 0.0f; 
	/**
	 * Starts at -1 so the first computed scale always differs and is applied.
	 */
	private float lastScale = -1.0f;

    /**
     * Cleared by the render loop on exit.
     */
    private Context appContext;
    private RenderThread thread;
    private long touchTime = 0;
    /**
     * Touch-down origin, read by the move thresholds and the swap direction.
     */
    private float touchX;
    private float touchY;

    /**
     * Values stored in RenderThread.state.
     */
    private static final int STATE_PAUSE    = 2;
    private static final int STATE_RUNNING  = 4;

	/**
	 * Set in onSizeChanged; used for button zones, dice size, score width and background loading.
	 */
	public int width;
	public int height;

	/**
	 * Normal and pressed images for the three buttons, loaded once in the constructor.
	 */
	public Bitmap  rollBitmap;
	public Bitmap  lockBitmap;
	public Bitmap  menuBitmap;
	public Bitmap  rollPressedBitmap;
	public Bitmap  lockPressedBitmap;
	public Bitmap  menuPressedBitmap;
	

	/**
	 * Registers for surface callbacks, loads the six button bitmaps and fetches localized labels.
	 * The thread itself is not created until the surface exists.
	 */
	public DiceSurface(Context context, AttributeSet attrs) {
		super(context, attrs);

        activity = (DiceActivity) context;
        
        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
       
        // init display resources
        setFocusable(true); // make sure we get key events
        
        rollBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.roll);
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
        menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
        
        rollPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.roll_pressed);
        lockPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_pressed);
        menuPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_pressed);
        
        // set our string labels
        headsLabel = activity.getString(R.string.scoreHeads);
        tailsLabel = activity.getString(R.string.scoreTails);
        scoreLabel = activity.getString(R.string.scoreLabel);
        andLabel =  activity.getString(R.string.andLabel);
        headsWord =  activity.getString(R.string.headsWord);
        tailsWord =  activity.getString(R.string.tailsWord);
	}

    /* Creates the render thread and applies the keep-screen-on setting */
	private void startThread(SurfaceHolder surfaceholder, Context context) {
		// Without an activity no thread is created.
		if (activity == null) return;
		thread = new RenderThread( surfaceholder, context);
		// Keep-screen-on is applied both to the view and to the window flag, following the
		// screenAlwaysOn setting.
		setKeepScreenOn(DiceActivity.screenAlwaysOn);
		
		if (DiceActivity.screenAlwaysOn) {
			activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

	}
	
	@Override
	public void onAccuracyChanged( Sensor sensor, int i) {
		if ( thread != null) thread.accuracyChanged( sensor, i );
	}

	@Override
	public boolean onKeyDown( int i, KeyEvent keyevent ) {
		return thread.keyDown( i, keyevent );
	}

	@Override
	public boolean onKeyUp( int i, KeyEvent keyevent ) {
		return thread.keyUp( i, keyevent );
	}

	@Override
	public void onSensorChanged( SensorEvent sensorevent ) {
		if ( thread != null) thread.handleSensor( sensorevent );
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d( "XXX", "onSizeChanged - w,h = " +  w + "," +  h);
        
        // The new size feeds the dice restore, background loading and button layout below.
        this.width = w;
		this.height = h;
		
		activity.restoreDice(width, height);
		activity.loadCustomBackground(width, height);
		activity.loadBackgroundBitmaps(width , height);
		// Forces the score text to be refitted to the new width.
		scoreTextSize = 0.0f;

        // Lock sits at the bottom right with a margin of 1/8 of the roll bitmap. Example: a 96 px
        // bitmap on a 1080 px width gives 1080 - (96 + 12) = 972. Roll is placed twice that
        // distance up from the bottom.
        lockX  = (w - (rollBitmap.getWidth() + (rollBitmap.getWidth()/8)));
        lockY  = (h - (rollBitmap.getHeight() + (rollBitmap.getHeight()/8)));
        
        rollX = (w - (rollBitmap.getWidth() + (rollBitmap.getWidth()/8)));
        rollY  = (h - (rollBitmap.getHeight() + (rollBitmap.getHeight()/8))*2);
        
        // Menu sits at the bottom left with the same 1/8 margin.
        menuX  =  (menuBitmap.getWidth()/8);
        menuY  =  (h - (menuBitmap.getHeight() + (menuBitmap.getHeight()/8)));
        
        // resume drawing with the new size
        if (thread != null) thread.resumeThread();

        super.onSizeChanged(w, h, oldw, oldh);
    }

	public boolean onTouchEvent( MotionEvent motionevent ) {
		motionevent.getAction();
		return thread.handleTouch( motionevent );
	}

	/**
	 * Pauses drawing while focus is lost and resumes when it returns.
	 */
	public void onWindowFocusChanged( boolean flag ) {
		if ( !flag ) {
			if ( thread != null ) {
				thread.pause();				
			}
		} else {
			if ( thread != null ) {
				thread.resumeThread();
			}
		}
	}

	/* Callback invoked when the Surface has been created and is ready to be used. */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Lets the view's own draw pass run alongside the render thread.
        setWillNotDraw(false);

		// The order matters: build the thread, allow its loop, mark it running, then start it. A
		// non-running state would leave it only sleeping.
		startThread( surfaceholder, getContext() );
		thread.setRunning(true); // start its thread
		thread.resumeThread();	// we are running now
		thread.start();
	}
	
	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged( SurfaceHolder surfaceholder, int i, int j, int k )
	{
	}

	/* 
	 * Callback invoked when the Surface has been destroyed 
	 */
	public void surfaceDestroyed( SurfaceHolder surfaceholder ) {
		boolean flag;
		// tell the thread to shut down and wait for it to finish
		thread.setRunning(false);
		flag = true;
		// join is retried until it finishes, so interruptions do not skip the wait.
		while ( flag )
			try
			{
				thread.join();
				flag = false;
			}
			catch ( InterruptedException interruptedexception )
			{
			}

		while ( thread.isAlive() ){} 
		// Drops the finished thread; callbacks that check thread for null then do nothing until
		// the surface is created again.
		thread.holder = null;
		thread = null;
	}
	
    @Override
    protected void finalize() {
    }
}
