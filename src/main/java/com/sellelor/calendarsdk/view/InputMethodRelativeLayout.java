package com.sellelor.calendarsdk.view;

public class InputMethodRelativeLayout extends android.widget.RelativeLayout {
}
