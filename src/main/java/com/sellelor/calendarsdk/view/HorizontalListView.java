package com.sellelor.calendarsdk.view;

public class HorizontalListView extends android.widget.AdapterView<android.widget.ListAdapter> {
}
