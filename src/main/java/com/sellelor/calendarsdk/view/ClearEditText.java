package com.sellelor.calendarsdk.view;

public class ClearEditText extends android.widget.EditText {
}
