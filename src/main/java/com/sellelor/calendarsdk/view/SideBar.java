package com.sellelor.calendarsdk.view;

public class SideBar extends android.view.View {
}
