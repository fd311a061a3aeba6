package com.sellelor.calendarsdk.view;

public class CircleImageView extends android.widget.ImageView {
}
