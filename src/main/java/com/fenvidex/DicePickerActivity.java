/*
 * Lets the user pick dice for a roll and hands the choice back to the calling activity as extras
 * on its own launching intent, then finishes. setupWidgets loads seven per-die tint colours and
 * the saved "combos" list from the default shared preferences, binds every button to onClick and
 * fills the set spinner. Tapping a die, a saved set, a typed config, save or clear returns a
 * result. Tapping a colour button instead opens the colour picker, whose OK button goes through
 * colorChanged to retint the die and store its colour. Deleting a set edits the preferences and
 * the spinner in place without leaving.
 */
package com.fenvidex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DicePickerActivity extends Activity implements View.OnClickListener {

	private String TAG = "DICEROLLER";
	
	Button dismissButton = null;
	
	ImageButton dice6RedButton;
	ImageButton dice6WhiteButton;
	ImageButton dice2Button;
	Button clearAllButton;
	ImageButton dice4Button;
	/**
	 * Each diceNColour field is an ARGB colour int: it is read in setupWidgets, changed by
	 * colorChanged and sent back in the result, with Color.WHITE as the default.
	 */
	private int dice4Colour;
	ImageButton dice6Button;
	private int dice6Colour;
	ImageButton dice8Button;
	private int dice8Colour;
	ImageButton dice09Button;
	private int dice09Colour;
	ImageButton dice090Button;
	private int dice090Colour;
	ImageButton dice12Button;
	private int dice12Colour;
	ImageButton dice20Button;
	private int dice20Colour;
	CheckBox checkBox = null;
	
	/** The id of the colour picker dialog */
	private static final int COLOUR_PICKER_DIALOG = 2;
	
	/** The id of the currently selected die */
	private int currentDiceSelected;
	
	/** The colour picker dialog */
	ColorPickerDialog colourPickerDialog;
	
	Button deleteSetButton;
	Button saveAsSetButton;
	/**
	 * Static, so it is shared by every instance of this activity; onCreateDialog sets it to the
	 * colour picker or to null, and the addButtonCancel branch of onClick dismisses it.
	 */
	protected static Dialog dialog;

	/**
	 * Whether the purchase flag is set in the preferences
	 */
	private boolean hasPurchased() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false.
		boolean hasPurchased = sp.getBoolean("PURCHASED", false);
		return hasPurchased;
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout.
	 */
	private void setupWidgets() {
		
		// Load the dice colours from the preferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// colorChanged writes back to these same "colour2" keys, so renaming a key means changing
		// both methods in step.
		this.dice4Colour = sp.getInt("pref_dice_4_colour2", Color.WHITE);
		this.dice6Colour = sp.getInt("pref_dice_6_colour2", Color.WHITE);
		this.dice8Colour = sp.getInt("pref_dice_8_colour2", Color.WHITE);
		this.dice09Colour = sp.getInt("pref_dice_09_colour2", Color.WHITE);
		this.dice090Colour = sp.getInt("pref_dice_090_colour2", Color.WHITE);
		this.dice12Colour = sp.getInt("pref_dice_12_colour2", Color.WHITE);
		this.dice20Colour = sp.getInt("pref_dice_20_colour2", Color.WHITE);
		
		// Buttons
		Bitmap d6rBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d6r);
		dice6RedButton = (ImageButton)findViewById(R.id.diceButton6Red);
		dice6RedButton.setImageBitmap(d6rBitmap);
		dice6RedButton.setOnClickListener(this);

		dice6WhiteButton = (ImageButton)findViewById(R.id.diceButton6White);
		Bitmap d6wBitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d6w);
		dice6WhiteButton.setImageBitmap(d6wBitmap);
		dice6WhiteButton.setOnClickListener(this);

		dice2Button = (ImageButton)findViewById(R.id.diceButton2);
		Bitmap d2Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.coin);
		dice2Button.setImageBitmap(d2Bitmap);
		dice2Button.setOnClickListener(this);

		dice4Button = (ImageButton)findViewById(R.id.diceButton4);
		Bitmap d4Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d4);
		// MULTIPLY scales each pixel of the die image by the tint, so the default Color.WHITE
		// leaves the artwork unchanged; the red and white d6 and the coin above get no filter.
		dice4Button.setColorFilter(new PorterDuffColorFilter(this.dice4Colour, PorterDuff.Mode.MULTIPLY));
		dice4Button.setImageBitmap(d4Bitmap);
		dice4Button.setOnClickListener(this);

		dice6Button = (ImageButton)findViewById(R.id.diceButton6);
		Bitmap d6Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d6);
		dice6Button.setColorFilter(new PorterDuffColorFilter(this.dice6Colour, PorterDuff.Mode.MULTIPLY));
		dice6Button.setImageBitmap(d6Bitmap);
		dice6Button.setOnClickListener(this);

		dice8Button = (ImageButton)findViewById(R.id.diceButton8);
		Bitmap d8Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d8);
		dice8Button.setColorFilter(new PorterDuffColorFilter(this.dice8Colour, PorterDuff.Mode.MULTIPLY));
		dice8Button.setImageBitmap(d8Bitmap);
		dice8Button.setOnClickListener(this);

		// The dice09 fields go with the diceButton10 view and the "1d10" config, and the dice090
		// fields go with diceButton100 and "1d100".
		dice09Button = (ImageButton)findViewById(R.id.diceButton10);
		Bitmap d10Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d10);
		dice09Button.setColorFilter(new PorterDuffColorFilter(this.dice09Colour, PorterDuff.Mode.MULTIPLY));
		dice09Button.setImageBitmap(d10Bitmap);
		dice09Button.setOnClickListener(this);

		dice090Button = (ImageButton)findViewById(R.id.diceButton100);
		Bitmap d100Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d100);
		dice090Button.setColorFilter(new PorterDuffColorFilter(this.dice090Colour, PorterDuff.Mode.MULTIPLY));
		dice090Button.setImageBitmap(d100Bitmap);
		dice090Button.setOnClickListener(this);

		dice12Button = (ImageButton)findViewById(R.id.diceButton12);
		Bitmap d12Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d12);
		dice12Button.setColorFilter(new PorterDuffColorFilter(this.dice12Colour, PorterDuff.Mode.MULTIPLY));
		dice12Button.setImageBitmap(d12Bitmap);
		dice12Button.setOnClickListener(this);

		dice20Button = (ImageButton)findViewById(R.id.diceButton20);
		Bitmap d20Bitmap = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.d20);
		dice20Button.setColorFilter(new PorterDuffColorFilter(this.dice20Colour, PorterDuff.Mode.MULTIPLY));
		dice20Button.setImageBitmap(d20Bitmap);
		dice20Button.setOnClickListener(this);
		
		clearAllButton = (Button)findViewById(R.id.clearAllButton);
		clearAllButton.setOnClickListener(this);
		deleteSetButton = (Button)findViewById(R.id.deleteSetButton);
		deleteSetButton.setOnClickListener(this);
		saveAsSetButton = (Button)findViewById(R.id.addButton);
		saveAsSetButton.setOnClickListener(this);
		// Setup listeners for each die's colour button
		findViewById(R.id.diceButtonD4).setOnClickListener(this);
		findViewById(R.id.diceButtonD6).setOnClickListener(this);
		findViewById(R.id.diceButtonD8).setOnClickListener(this);
		findViewById(R.id.diceButtonD09).setOnClickListener(this);
		findViewById(R.id.diceButtonD090).setOnClickListener(this);
		findViewById(R.id.diceButtonD12).setOnClickListener(this);
		findViewById(R.id.diceButtonD20).setOnClickListener(this);
		// These two buttons return a typed config or the spinner's selected set through onClick.
		findViewById(R.id.addDiceLO).setOnClickListener(this);
		findViewById(R.id.selectFromSetButton).setOnClickListener(this);

		// populate list
		List<String> list = new ArrayList<String>();
		String combos = sp.getString("combos", "");
		// Sets are stored as one colon-joined string, so "2d6:1d20:" splits to "2d6" and "1d20"
		// because split drops trailing empty strings; an empty or missing value splits to one
		// empty string, which gives the spinner a single blank item.
		String combosSplit[] = combos.split(":");
		for(String s : combosSplit) {
			list.add(s.substring(0, s.length()));
		}
		String[] comboArray = new String[list.size()];
		list.toArray(comboArray);
		Spinner spinner = (Spinner) findViewById(R.id.standardDiceSelect);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, comboArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Called from the colour picker's OK button with the colour button's view id; it updates the
	 * matching colour field and tint, then writes all seven colours to the preferences. An unknown
	 * id changes nothing but still rewrites all seven and leaves setName empty.
	 */
	public void colorChanged(int color, int chosenDieId) {
		String setName = "";
		switch(chosenDieId) {
		case R.id.diceButtonD09:
			this.dice09Colour = color;
			dice09Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d09";
			break;
		case R.id.diceButtonD090:
			this.dice090Colour = color;
			dice090Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d090";
			break;
		case R.id.diceButtonD12:
			this.dice12Colour = color;
			dice12Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d12";
			break;
		case R.id.diceButtonD20:
			this.dice20Colour = color;
			dice20Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d20";
			break;
		case R.id.diceButtonD4:
			this.dice4Colour = color;
			dice4Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d4";
			break;
		case R.id.diceButtonD6:
			this.dice6Colour = color;
			dice6Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d6";
			break;
		case R.id.diceButtonD8:
			this.dice8Colour = color;
			dice8Button.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			setName = "d8";
			break;
		default:
			break;
		}
		// Save values to preferences as we go along
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor e = sp.edit();
	    e.putInt("pref_dice_4_colour2", this.dice4Colour);
	    e.putInt("pref_dice_6_colour2", this.dice6Colour);
	    e.putInt("pref_dice_8_colour2", this.dice8Colour);
	    e.putInt("pref_dice_09_colour2", this.dice09Colour);
	    e.putInt("pref_dice_090_colour2", this.dice090Colour);
	    e.putInt("pref_dice_12_colour2", this.dice12Colour);
	    e.putInt("pref_dice_20_colour2", this.dice20Colour);
	    // commit writes synchronously, so the colour is stored before this method returns.
	    e.commit();
		
		// GA
		Tracker t = ((DiceApplication)getApplication()).getTracker(
				DiceApplication.TrackerId.APP_TRACKER);
		// The chosen die label and the colour int go into the event built here.
		t.f(new HitBuilders.EventBuilder()
		.d("DiceConfig")
		.c("colourChanged")
		.e(setName)
		.f(color)
		.a());				
	}
	
	@Override
	public void onClick(View view) {
		// changeDetected starts true, so every id that does not clear it, including
		// addButtonCancel and the default branch, ends by returning RESULT_OK and finishing.
		boolean changeDetected = true;
		// addToCombo defaults to true, and only the single-die buttons clear it; those same
		// buttons set add, which becomes the boolean "add" extra.
		boolean addToCombo = true;
		String diceConfig = "";
		String add = null;
		switch(view.getId()) {
		case R.id.diceButton6Red:
			diceConfig = "1r";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton6White:
			diceConfig = "1w";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton2:
			diceConfig = "1d2";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.clearAllButton:
			Toast.makeText(this, R.string.dice_picker_clear, Toast.LENGTH_SHORT).show();
			// CLEAR and SAVE_AS_SET are command words passed in the diceConfig extra in place of
			// dice notation.
			diceConfig = "CLEAR";
			break;
		case R.id.diceButton4:
			diceConfig = "1d4";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton6:
			diceConfig = "1d6";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton8:
			diceConfig = "1d8";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton10:
			diceConfig = "1d10";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton100:
			diceConfig = "1d100";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton12:
			diceConfig = "1d12";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButton20:
			diceConfig = "1d20";
			add = "ADD";
			addToCombo = false;
			break;
		case R.id.diceButtonD4:
			changeDetected = false;
			// Records which colour button was tapped, so that onCreateDialog and the dialog's OK
			// listener know which die to recolour.
			this.currentDiceSelected = view.getId();
			// showDialog builds the dialog only on first use and reuses it afterwards, so an
			// existing picker must be reset to this die's colour before it is shown; on first use
			// the picker is still null and onCreateDialog seeds the colour.
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice4Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD6:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice6Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD8:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice8Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD09:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice09Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD090:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice090Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD12:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice12Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.diceButtonD20:
			changeDetected = false;
			this.currentDiceSelected = view.getId();
			if(this.colourPickerDialog!=null) this.colourPickerDialog.setColor(dice20Colour);
			showDialog(COLOUR_PICKER_DIALOG);
			break;
		case R.id.selectFromSetButton:
			Spinner s = (Spinner) findViewById(R.id.standardDiceSelect);
			// getSelectedItem returns null when the spinner is empty, which leaves diceConfig
			// null.
			diceConfig = (String) s.getSelectedItem();
			break;
		case R.id.addDiceLO:
			EditText diceConfigEditText = (EditText)findViewById(R.id.diceConfigInput);
			// The raw text of the input field is returned as the config.
			diceConfig = diceConfigEditText.getText().toString();
			addToCombo = true;
			break;
		case R.id.addButton:
			addToCombo = true;
			diceConfig = "SAVE_AS_SET";
			break;
		case R.id.addButtonCancel: // DialogButton
			dialog.dismiss();
			break;
		case R.id.deleteSetButton:
			// Deleting a set stays in this activity
			changeDetected = false;
			Spinner ms = (Spinner)findViewById(R.id.standardDiceSelect);
			Object o = ms.getSelectedItem();
			// Nothing is selected when the list is empty, so the delete is abandoned.
			if(o==null) break;
			String item = o.toString();
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String combos = sharedPrefs.getString("combos", "");
			// Rebuild shortlist
			String combosSplit[] = combos.split(":");
			// The HashSet drops duplicate entries along with the removed item, and its iteration
			// order, not the saved order, sets both the new spinner order and the new stored
			// string.
			Set<String> newSet = new HashSet<String>();
			for(String comboString : combosSplit) {
				newSet.add(comboString);
			}
			newSet.remove(item);
			String newCombos = "";
			Iterator<String> it = newSet.iterator();
			while(it.hasNext()) {
				// Prepending builds the string in reverse iteration order with a trailing colon:
				// iterating "2d6" then "1d20" yields "1d20:2d6:", which the split in setupWidgets
				// reads back with no empty entry.
				newCombos = it.next() + ":" + newCombos;
			}
			String[] comboArray = new String[newSet.size()];
			newSet.toArray(comboArray);
			ArrayAdapter<String> sadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, comboArray);
			sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// A fresh adapter refreshes the spinner at once without recreating the activity.
			ms.setAdapter(sadapter);
			sadapter.notifyDataSetChanged();
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("combos", newCombos);
			editor.commit();
			Toast.makeText(this, R.string.dice_picker_delete_success, Toast.LENGTH_SHORT).show();
			diceConfig = "DELETE_SET";
			break;
		default:
			break;
		}
		
		if(changeDetected) {
			// GA
			Tracker t = ((DiceApplication)getApplication()).getTracker(
					DiceApplication.TrackerId.APP_TRACKER);
			// Pass original intent back to parent
			Intent i = getIntent();
			// Guards against the null that an empty spinner gives in the selectFromSetButton case.
			if(diceConfig!=null) {
				i.putExtra("diceConfig", diceConfig);
			}
			if(add!=null) {
				i.putExtra("add", true);
				t.f(new HitBuilders.EventBuilder()
				.d("DiceConfig")
				.c("add")
				.e(diceConfig)
				.f(1)
				.a());
			} else {
				i.putExtra("add", false);
				t.f(new HitBuilders.EventBuilder()
				.d("DiceConfig")
				.c("notAdd")
				.e(diceConfig)
				.f(1)
				.a());
			}
			// The screen width and height in pixels are sent along with the choice.
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();  // deprecated
			int height = display.getHeight();  // deprecated
			i.putExtra("width", width);
			i.putExtra("height", height);
			// And dice colours
			i.putExtra("dice4Colour", this.dice4Colour);
			i.putExtra("dice6Colour", this.dice6Colour);
			i.putExtra("dice8Colour", this.dice8Colour);
			i.putExtra("dice09Colour", this.dice09Colour);
			i.putExtra("dice090Colour", this.dice090Colour);
			i.putExtra("dice12Colour", this.dice12Colour);
			i.putExtra("dice20Colour", this.dice20Colour);
			i.putExtra("addToCombo", addToCombo);
	        // The launching intent is returned as the result, so any extras the caller put on it
	        // come back together with the ones added here.
	        setResult(Activity.RESULT_OK, i); 
	
	        // End activity now
	        finish();
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupWidgets looks up its views.
		setContentView(R.layout.dialog_dice_picker);
		setupWidgets();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// showDialog calls this only the first time for COLOUR_PICKER_DIALOG, so the picker is
		// seeded with the colour of the die selected then, and onClick resets it on later uses.
		switch(id) {
		case COLOUR_PICKER_DIALOG:
			switch(this.currentDiceSelected) {
			case R.id.diceButtonD09:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice09Colour);
				break;
			case R.id.diceButtonD090:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice090Colour);
				break;
			case R.id.diceButtonD12:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice12Colour);
				break;
			case R.id.diceButtonD20:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice20Colour);
				break;
			case R.id.diceButtonD4:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice4Colour);
				break;
			case R.id.diceButtonD6:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice6Colour);
				break;
			case R.id.diceButtonD8:
				this.colourPickerDialog = new ColorPickerDialog(this, this.dice8Colour);
				break;
			default:
				// Reached only when currentDiceSelected holds no colour button id; the picker then
				// starts white.
				this.colourPickerDialog = new ColorPickerDialog(this, Color.WHITE);
				break;
			}
			// The OK listener reads currentDiceSelected when tapped, not when built, so the cached
			// dialog recolours the die selected most recently.
			colourPickerDialog.setButton2("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	colorChanged(colourPickerDialog.getColor(), currentDiceSelected);
                }
            });
			// Cancel closes the picker and leaves the colours and the preferences as they were.
			colourPickerDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Ignore!
                }
            });
			dialog = this.colourPickerDialog;
			break;
		default:
			// Any other id yields no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds one item with id 0 and no title; its title and icon are then set by looking it up.
		menu.add(0, 0, 0, null);
		
		menu.findItem(0).setTitle(R.string.help);
		menu.findItem(0).setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 0 is the help item added in onCreateOptionsMenu, and it opens HelpActivity on top of
		// this activity.
		case 0:
			Intent i = new Intent();
		    i.setClass(this, HelpActivity.class);
			startActivity(i);
			return true;
		}
		// Other items are not handled here.
		return false;
	}
}
