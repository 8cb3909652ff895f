/*
 * Opens a date picker when a text view is clicked, seeded from the date already in that view. When
 * the user picks a date, the view is rewritten in the same year-month-day form, so the next click
 * starts from the new value.
 */
package com.bridavio.mobile.communication.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DecimalFormat;

public class DateTxtCustomListener implements View.OnClickListener {
	
	private TextView dateTxt ;
	private String datetitle ;
	private Activity activity ;
	
	public DateTxtCustomListener(Activity activity , TextView txtDate , String datetitle){
		this.dateTxt = txtDate ;
		this.datetitle = datetitle ;
		this.activity = activity ;
	}
	
	@Override
	public void onClick(View v) {
		// Requires the text to contain three dash-separated numbers. Fewer parts throw an index
		// error, and non-numeric parts throw NumberFormatException.
		String date[] = dateTxt.getText().toString().split("-");
		// DatePickerDialog counts months from zero, so one is subtracted here and added back in
		// onDateSet.
		DatePickerDialog dateDialog = new DatePickerDialog(activity, new DateSetListener(dateTxt), Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
		dateDialog.setTitle(datetitle);
		dateDialog.show();
	}
	
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		
		/**
		 * Holds the same view as the outer listener's field, passed in explicitly.
		 */
		private TextView dateTxt ;
		
		public DateSetListener(TextView txtDate){
			this.dateTxt = txtDate ;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The "00" pattern pads month and day to two digits. For example, month index 0 and
			// day 5 give "01" and "05".
			DecimalFormat df = new DecimalFormat("00");
			String dateStr = new StringBuilder().append(year).append("-")
					.append(df.format((monthOfYear + 1))).append("-").append(df.format(dayOfMonth)).toString();
			dateTxt.setText(dateStr);
		}
		
	}
}
