package com.sellelor.calendarsdk.view;

public class ShaderAnimLayout extends android.widget.RelativeLayout {
}
