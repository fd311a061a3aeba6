package com.sellelor.calendarsdk.view;

public class IntervalTimePickDialog extends android.app.DatePickerDialog {
}
