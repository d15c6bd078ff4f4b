// Stand-in for the date picker library: Android's
// date dialog, the chosen date written back as "yyyy-MM-dd".
package com.forexpand.datepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

	private Activity activity;

	public DatePicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 从date（"yyyy-MM-dd"）开始选择日期，选定后写入target
	 */
	public void show(final TextView target, String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
