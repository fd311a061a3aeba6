package com.sellelor.calendarsdk.view;

public class MarqueeText extends android.widget.TextView {
}
