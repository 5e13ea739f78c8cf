/*
 * Opens a date picker seeded from initDateTime or from the TextView's current text, and writes the
 * chosen value back into that TextView. In mode 0 only the date is written. Any other mode chains
 * a 24-hour time picker and writes date plus time. The activity given at construction hosts both
 * dialogs.
 */
package com.allaria.new_yysh.view;

import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

/** 日期（mode 0，yyyy-MM-dd）或日期时间（mode 1，yyyy-MM-dd HH:mm）选择，结果写入TextView */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;
	private final int mode;

	public DateTimePickDialogUtil(Activity activity, String initDateTime, int mode) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.mode = mode;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		final Calendar calendar = Calendar.getInstance();
		// A non-empty initDateTime wins; otherwise the field's own text is used, so reopening the
		// picker starts at the last choice.
		String init = initDateTime != null && !initDateTime.equals("") ? initDateTime
				: inputDate.getText().toString();
		// Only the leading date is read, and a month field of 03 becomes Calendar index 2. Text
		// that doesn't match leaves today's date. Hour and minute are never parsed, so the time
		// picker always starts at the current time.
		if (init.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			calendar.set(Integer.parseInt(init.substring(0, 4)), Integer.parseInt(init.substring(5, 7)) - 1,
					Integer.parseInt(init.substring(8, 10)));
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are 0-based, hence +1. Zero padding keeps the text in the
				// yyyy-MM-dd form that the parse above and Tools.compare_date expect.
				final String date = String.format("%04d-%02d-%02d", year, month + 1, day);
				if (mode == 0) {
					inputDate.setText(date);
					return;
				}
				// The time dialog opens only after a date is chosen; cancelling it leaves the
				// field unchanged.
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						inputDate.setText(date + String.format(" %02d:%02d", hour, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
