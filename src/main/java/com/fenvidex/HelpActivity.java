/*
 * Shows a bundled help page in a web view, chosen from the locale in the resource configuration:
 * German gets help-de.html, any country other than the UK gets help-us.html, and the UK gets
 * help.html.
 */
package com.fenvidex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

public class HelpActivity extends Activity
{
	private WebView mWebView;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		mWebView = (WebView) findViewById(R.id.webview);

		Locale locale = getResources().getConfiguration().locale;
		String lang = Locale.getDefault().getLanguage();

		if (locale.getLanguage().equals(Locale.GERMAN.getLanguage()))
		{
			// Only the German page gets UTF-8 as its default text encoding.
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.loadUrl("file:///android_asset/help-de.html");
		}
		else if (locale.getCountry().equals(Locale.UK.getCountry()) == false)
			mWebView.loadUrl("file:///android_asset/help-us.html");
		else
			mWebView.loadUrl("file:///android_asset/help.html");
	}

	/**
	 * Returning false means the search key does not open a search UI here.
	 */
	public boolean onSearchRequested() 
	{
	    return false;
	}
}
