/*
 * Holds one roll history record with trimmed text fields and a timestamp, and formats it as a
 * two-line label of title, summary and date.
 */
package com.fenvidex;

import java.text.DateFormat;
import java.util.Date;

public class HistoryEntry {
	
	public String config;
	public String title;
	public String summary;
	public Date timestamp;
	
	public static DateFormat dateFormat = DateFormat.getDateTimeInstance();

	public HistoryEntry(String config, String title, String summary, Long timestamp) {
		super();
		// Each trim, and the unboxing of timestamp, throws NullPointerException on a null
		// argument.
		this.config = config.trim();
		this.title = title.trim();
		this.summary = summary.trim();
		this.timestamp = new Date(timestamp);
	}

	@Override
	public String toString() {
		return this.title + " (" + this.summary + ")\n" + dateFormat.format(this.timestamp);
	}

}
