/*
 * Lists saved history entries, filtered by a spinner of combos read from HistoryDatabase, and lets
 * the user email the filtered entries as comma-separated text, clear them after confirmation, or
 * turn history saving on and off through the "pref_enable_history" preference. Each handler opens
 * its own HistoryDatabase and closes it in a finally block. The static entries array and list
 * adapter are replaced whenever the selection changes or a clear runs. The clear buttons set
 * clearState and show a confirmation dialog, and its positive button calls clear(), which reads
 * that state.
 */
package com.fenvidex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryActivity extends BaseActivity
		implements AdapterView.OnItemSelectedListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener
{
	/**
	 * These static fields are reassigned on every onCreate, and clear() uses appContext both to
	 * open the database and to build the list adapter.
	 */
	static ListView listView;
	static HistoryEntry [] entries;
	static Context appContext;

	/**
	 * These values serve both as clearState modes and as showDialog ids, so each mode has its own
	 * cached confirmation dialog.
	 */
	private final static int CLEAR_ALL = 0;
	private final static int CLEAR_SET = 1;

	/**
	 * Read only in clear(), after the dialog is confirmed.
	 */
	private int clearState = CLEAR_ALL;

	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);

		appContext = getApplicationContext();

		HistoryDatabase db = new HistoryDatabase(getApplicationContext());
		List<String> list = db.getCombos();
		// The localized "all" label goes in at index 0, so the spinner starts on it. The same
		// label is also passed as the first argument to every getEntries and deleteEntries call.
		list.add(0, getApplication().getString(R.string.combo_selection_all));
		String[] combos = new String[list.size()];
		list.toArray(combos);

		Spinner spinner = (Spinner) findViewById(R.id.combobox);

		ArrayAdapter<String> adapterCombos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, combos);
		adapterCombos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterCombos);
		spinner.setOnItemSelectedListener(this);

		try
		{
			// The first load passes null as the filter, while onItemSelected passes the label that
			// is selected.
			List<HistoryEntry> list1 = db.getEntries(getApplication().getString(R.string.combo_selection_all), null);

			entries = new HistoryEntry [list1.size()];

			int i = 0;
			for (HistoryEntry entry : list1)
				entries[i++] = entry;
		}
		finally
		{
			// Closed in finally, so a failing query does not leave the database open.
			db.close();
		}

		// Get pointer to listview of saved items
		listView = (ListView) findViewById(R.id.List);
		listView.setAdapter(new ArrayAdapter<HistoryEntry>(this, R.layout.history_entry, entries));
		listView.setTextFilterEnabled(true);

		// Get pointer to buttons
		Button btnEmail = (Button) findViewById(R.id.email);
		Button btnClear = (Button) findViewById(R.id.clear);
		Button btnClearAll = (Button) findViewById(R.id.clearAll);

		CheckBox saveHistory = (CheckBox) findViewById(R.id.saveHitory);

		// Register Click
		btnEmail.setOnClickListener(this);
		saveHistory.setOnCheckedChangeListener(this);

		// The default is false, so nothing is saved until the box is checked. Calling setChecked
		// after the listener is registered may fire onCheckedChanged, which writes the same value
		// back.
		boolean enableSave = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_enable_history", false);
		saveHistory.setChecked(enableSave);

		btnClear.setOnClickListener(this);
		btnClearAll.setOnClickListener(this);
	}

	/**
	 * The spinner also calls this for its first selection, so the list is queried again right
	 * after onCreate. The parameter named id holds the position, and the method reads the selected
	 * label from the spinner itself.
	 */
	public void onItemSelected (AdapterView adapter, View view, int id, long row)
	{
		Spinner spinner = (Spinner) adapter;

		HistoryDatabase db = new HistoryDatabase(getApplicationContext());
		try
		{
			List<HistoryEntry> list = db.getEntries(getApplication().getString(R.string.combo_selection_all), (String) spinner.getSelectedItem());
			entries = new HistoryEntry [list.size()];

			int i = 0;
			for (HistoryEntry entry : list)
				entries[i++] = entry;
		}
		finally
		{
			db.close();
		}

		listView = (ListView) findViewById(R.id.List);
		listView.setAdapter(new ArrayAdapter<HistoryEntry>(this, R.layout.history_entry, entries));
		listView.setTextFilterEnabled(true);
	}

	public void onNothingSelected (AdapterView<?> parent)
	{
	}

	/**
	 * Called from onResume, so full screen is applied again each time the activity returns to the
	 * foreground.
	 */
	private void hideStatusBar ()
	{
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * Closes db straight after the query, and onClick closes it again in its finally block. The
	 * text has a localized header row and then one line per entry, with the timestamp formatted as
	 * year.month.day, 24-hour time and an AM/PM marker. Values are appended as they are, without
	 * quoting, and joined with commas.
	 */
	private void email (Spinner spinner, HistoryDatabase db)
	{
		List<HistoryEntry> list = db.getEntries(getApplication().getString(R.string.combo_selection_all), (String) spinner.getSelectedItem());

		db.close();

		StringBuilder sb = new StringBuilder();

		DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss aaa");

		sb.append(getString(R.string.column_header_timestamp));
		sb.append(",");
		sb.append(getString(R.string.column_header_config));
		sb.append(",");
		sb.append(getString(R.string.column_header_title));
		sb.append(",");
		sb.append(getString(R.string.column_header_summary));
		sb.append("\n");

		for (HistoryEntry entry : list)
		{
			sb.append(dateFormat.format(entry.timestamp));
			sb.append(",");
			sb.append(entry.config);
			sb.append(",");
			sb.append(entry.title);
			sb.append(",");
			sb.append(entry.summary);
			sb.append("\n");
		}

		String message = getApplication().getString(R.string.email_body);
		// The table follows the email body after a blank line.
		message += "\n\n" + sb.toString();

		sharefile(getApplication().getString(R.string.email_subject),
				 getApplication().getString(R.string.email_type),
				 message);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		// commit() writes synchronously, so the setting is stored before this returns.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean("pref_enable_history", isChecked);
		prefEditor.commit();
	}

	@Override
	public void onClick (View view)
	{
		// The buttons are looked up again and compared with the clicked view to find which one
		// fired.
		Button btnEmail = (Button) findViewById(R.id.email);
		Button btnClear = (Button) findViewById(R.id.clear);
		Button btnClearAll = (Button) findViewById(R.id.clearAll);

		// Opened for each click, passed to email(), and closed in finally whichever button was
		// pressed.
		HistoryDatabase db = new HistoryDatabase(appContext);
		try
		{
			Spinner spinner = (Spinner) findViewById(R.id.combobox);
			if (view.equals(btnEmail))
				email(spinner, db);
			else if (view.equals(btnClear))
			{
				// clearState must be set before the dialog is shown, because clear() reads it only
				// after the positive button. CLEAR_SET mode clears the selected combo, or everything
				// when "all" is selected.
				clearState = CLEAR_SET;
				showDialog(CLEAR_SET);
			}
			else if (view.equals(btnClearAll))
			{
				// CLEAR_ALL mode clears every entry regardless of the selection.
				clearState = CLEAR_ALL;
				showDialog(CLEAR_ALL);
			}
		}
		finally
		{
			db.close();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		hideStatusBar();
	}

	private boolean hasPurchased()
	{

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
		// Returns false when the flag was never stored.
		return pref.getBoolean("PURCHASED", false);
	}

	/**
	 * Deletes according to clearState, empties the list and rebuilds the spinner adapter from the
	 * combos that remain, with "all" again at index 0.
	 */
	private void clear()
	{
		String combo;

		Spinner spinner = (Spinner) findViewById(R.id.combobox);

		// Stays null until construction succeeds, so finally closes only a database that was
		// actually opened.
		HistoryDatabase db = null;
		try
		{
			db = new HistoryDatabase(appContext);
			if (clearState == CLEAR_ALL)
			{
				db.deleteEntries(getApplication().getString(R.string.combo_selection_all), null);
				entries = new HistoryEntry [0];
				listView.setAdapter(new ArrayAdapter<HistoryEntry>(appContext, R.layout.history_entry, entries));
				List<String> list = db.getCombos();
				list.add(0, getApplication().getString(R.string.combo_selection_all));
				String[] combos = new String [list.size()];
				list.toArray(combos);
				ArrayAdapter<String> adapterCombos = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, combos);
				adapterCombos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapterCombos);
			}
			else
			{
				combo = (String) spinner.getSelectedItem();
				// Mapping "all" to null makes deleteEntries receive exactly the arguments of the
				// CLEAR_ALL branch.
				if (combo.equals(getApplication().getString(R.string.combo_selection_all)))
					combo = null;
				db.deleteEntries(getApplication().getString(R.string.combo_selection_all), combo);
				// Both branches set the list to empty instead of querying it again.
				entries = new HistoryEntry [0];
				listView.setAdapter(new ArrayAdapter<HistoryEntry>(appContext, R.layout.history_entry, entries));
				List<String> list = db.getCombos();
				list.add(0, getApplication().getString(R.string.combo_selection_all));
				String[] combos = new String [list.size()];
				list.toArray(combos);
				ArrayAdapter<String> adapterCombos = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, combos);
				adapterCombos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapterCombos);
			}
		}
		finally
		{
			if (db != null)
				db.close();
		}
	}

	/**
	 * showDialog keeps each id's dialog after its first creation, so the message is fixed from
	 * then on. CLEAR_ALL shows confirm_clear_all and any other id shows confirm_clear.
	 */
	public Dialog onCreateDialog(int id)
	{
		String msg;
		if (id == CLEAR_ALL)
			msg = getString(R.string.confirm_clear_all);
		else
			msg = getString(R.string.confirm_clear);

		// The activity itself handles the positive button. The negative listener does nothing, so
		// cancelling only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(getString(R.string.alert_dialog_ok), this)
				.setNegativeButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				})
				.create();

		return dialog;
	}

	/**
	 * Registered only as the positive button listener, so each call means the user confirmed, and
	 * which is not checked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		clear();
	}
}
