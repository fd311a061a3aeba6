/*
 * One-method callback interface whose implementers receive a String on each notification.
 */
package com.sellelor.calendarsdk.view;

public interface OnTouchingLetterChangedListener {
    public void onTouchingLetterChanged(String s);
}
