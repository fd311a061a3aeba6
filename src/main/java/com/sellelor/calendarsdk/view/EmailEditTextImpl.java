package com.sellelor.calendarsdk.view;

public class EmailEditTextImpl extends EmailEditText {
}
