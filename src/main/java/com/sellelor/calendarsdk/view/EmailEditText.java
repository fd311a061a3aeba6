package com.sellelor.calendarsdk.view;

public class EmailEditText extends android.widget.EditText {
}
