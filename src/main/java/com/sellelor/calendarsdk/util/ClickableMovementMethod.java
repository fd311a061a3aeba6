package com.sellelor.calendarsdk.util;

public class ClickableMovementMethod extends android.text.method.LinkMovementMethod {
}
