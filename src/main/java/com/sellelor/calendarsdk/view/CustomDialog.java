package com.sellelor.calendarsdk.view;

public class CustomDialog extends android.app.Dialog {
}
