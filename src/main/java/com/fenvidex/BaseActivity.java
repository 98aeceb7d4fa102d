package com.fenvidex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

/**
 * Base of the app's screens: sharing, the feedback dialog and sending a text export.
 */
public class BaseActivity extends Activity {

	/**
	 * Offers the text to any app that takes plain text, under the chooser title.
	 */
	public void share(String title, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Asks for the feedback text; send hands it to an e-mail app addressed to feedback_address.
	 */
	public void showFeedbackDialog() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.feedback_title)
				.setView(input)
				.setPositiveButton(R.string.feedback_send, (dialog, which) -> {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:" + getString(R.string.feedback_address)));
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
					intent.putExtra(Intent.EXTRA_TEXT, input.getText().toString());
					startActivity(intent);
				})
				.setNegativeButton(R.string.alert_dialog_cancel, null)
				.show();
	}

	/**
	 * Sends the message as content of the given MIME type, e.g. the history's comma-separated
	 * text as text/plain.
	 */
	public void sharefile(String subject, String type, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(intent, subject));
	}
}
