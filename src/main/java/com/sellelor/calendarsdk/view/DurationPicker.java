/*
 * A compound view of two NumberPickers, inflated from a layout, for choosing an hour and a minute.
 * Each spinner's value is an index. When a label array is set, the getters parse the label at that
 * index and the setters look the label up to find the index; otherwise the index itself is the
 * value. Every setCurrentHour or setCurrentMinute call passes the parsed hour and minute to the
 * listener, which starts as a no-op.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.LogUtil;

public class DurationPicker extends FrameLayout {

    private static final String TAG = "DurationPicker";

    private final NumberPicker mHourSpinner;

    private final NumberPicker mMinuteSpinner;

    private String[] mMinuteStrings ;
    private String[] mHourStrings;

    private OnDurationChangedListener mCallBack;

    private EditText mHourSpinnerInput;

    private EditText mMinuteSpinnerInput;

    /**
     * Default target so change callbacks always have a listener before a real one is set.
     */
    private OnDurationChangedListener NO_OP_CHANGE_LISTENER = new OnDurationChangedListener() {
        public void onDurationChanged(DurationPicker view, int hour, int minute) {
        }
    };

    public DurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.duration_picker, this, true);
        // The four quarter-hour labels appear twice, giving indexes 0 to 7. Lookup returns the
        // first match, so setCurrentMinute(15) selects index 1, never 5.
        mMinuteStrings = new String[] {"0","15","30","45","0","15","30","45"};
        mHourSpinner = (NumberPicker) findViewById(R.id.duration_picker_hour);
        mHourSpinner.setMinValue(0);
        // Hours start as a plain 0 to 23 range with no labels, since mHourStrings stays null until
        // setHoursDataSet or nothing sets it.
        mHourSpinner.setMaxValue(23);
        // Finds the spinner's inner EditText so the keyboard shows a Next action. If several
        // match, the last one wins, and if none does, the setImeOptions call below throws.
        for(int i=0; i< mHourSpinner.getChildCount(); i++) {
            View v = mHourSpinner.getChildAt(i);
            if(v instanceof EditText) {
                mHourSpinnerInput = (EditText)v;
            }
        }
        mHourSpinnerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mMinuteSpinner = (NumberPicker) findViewById(R.id.duration_picker_minute);
        for(int i=0; i< mMinuteSpinner.getChildCount(); i++) {
            View v = mMinuteSpinner.getChildAt(i);
            if(v instanceof EditText) {
                mMinuteSpinnerInput = (EditText)v;
            }
        }
        mMinuteSpinnerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mMinuteSpinner.setDisplayedValues(mMinuteStrings);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setMaxValue(mMinuteStrings.length -1);
        setOnDurationChangedListener(NO_OP_CHANGE_LISTENER);
    }

    /**
     * min and max are indexes into minutes and must lie within its bounds. The displayed values
     * are cleared before the range is set, then set to the labels from min to max.
     */
    public void setMinutesDataSet(int min, int max, String[] minutes) {
        LogUtil.i(TAG, "setMinutesDataSet, minIndex = %d, maxIndex = %d, values = %s", min, max, minutes);
        mMinuteStrings = minutes;
        mMinuteSpinner.setDisplayedValues(null);
        mMinuteSpinner.setMinValue(min);
        mMinuteSpinner.setMaxValue(max);
        // copyOfRange's end is exclusive, hence max + 1. For min 2 and max 5 the spinner shows
        // labels 2 to 5 while its values stay 2 to 5, so getValue still indexes the full array.
        mMinuteSpinner.setDisplayedValues(Arrays.copyOfRange(mMinuteStrings, min, max + 1));
    }

    /**
     * Same scheme as setMinutesDataSet. Once this is called, hour values are read and written
     * through these labels instead of raw indexes.
     */
    public void setHoursDataSet(int min, int max, String[] hours) {
        LogUtil.i(TAG, "setHoursDataSet, minIndex = %d, maxIndex = %d, values = %s", min, max, hours);
        mHourStrings = hours;
        mHourSpinner.setDisplayedValues(null);
        mHourSpinner.setMinValue(min);
        mHourSpinner.setMaxValue(max);
        mHourSpinner.setDisplayedValues(Arrays.copyOfRange(mHourStrings, min, max + 1));
    }

    public void setOnDurationChangedListener(OnDurationChangedListener onDurationChangedListener) {
        mCallBack = onDurationChangedListener;
    }

    public int getCurrentHour() {
        // Labels must parse as integers or this throws NumberFormatException. With labels
        // {"1","2","3"} and index 2, this returns 3.
        return mHourStrings != null ? Integer.parseInt(mHourStrings[mHourSpinner.getValue()]) : mHourSpinner.getValue();
    }

    public int getCurrentMinute() {
        return mMinuteStrings != null ? Integer.parseInt(mMinuteStrings[mMinuteSpinner.getValue()]) : mMinuteSpinner.getValue();
    }

    public void setCurrentHour(int currentHour) {
        // An hour with no matching label is used as a raw spinner index.
        int value = currentHour;
        if(mHourStrings != null) {
            int index = indexOfHoursString(String.valueOf(currentHour));
            if (index >= 0) {
                value = index;
            }
        }

        mHourSpinner.setValue(value);
        if (mCallBack != null) {
            // The listener gets the parsed hour and minute, not spinner indexes.
            mCallBack.onDurationChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    public void setCurrentMinute(int currentMinute) {
        int index = 0;

        if (mMinuteStrings != null) {
            index = indexOfMinutesString(String.valueOf(currentMinute));
            // An unknown minute falls back to index 0, unlike setCurrentHour, which keeps the raw
            // number.
            if(index <0) {
                index = 0;
            }
        }
        else {
            index  = currentMinute;
        }
        mMinuteSpinner.setValue(index);
        if (mCallBack != null) {
            mCallBack.onDurationChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    public int indexOfMinutesString(String value) {
        int result = -1;

        if (value == null || mMinuteStrings == null)
            return result;

        int len = mMinuteStrings.length;
        // also match a zero-padded form of single-digit values
        String valueBackUp = null;
        // With value "5", the label "05" also matches; values of two or more characters are
        // compared only as given.
        if (value.length() == 1) {
            valueBackUp = "0" + value;
        }

        for (int i = 0; i < len; i++) {
            if (value.equals(mMinuteStrings[i])) {
                return i;
            } else {
                if (valueBackUp != null) {
                    if (valueBackUp.equals(mMinuteStrings[i])) {
                        return i;
                    }
                }
            }
        }
        return result;
    }

    public int indexOfHoursString(String value) {
        int result = -1;

        if (value == null || mHourStrings == null)
            return result;

        int len = mHourStrings.length;

        // Exact match only, with no zero-padded form, so 5 does not find "05".
        for (int i = 0; i < len; i++) {
            if (value.equals(mHourStrings[i])) {
                return i;
            }
        }
        return result;
    }

    public interface OnDurationChangedListener {
        void onDurationChanged(DurationPicker view, int hourOfDay, int minuteOfHour);
    }

    /**
     * Changes the labels used by the getters and lookups but leaves the spinner's displayed values
     * and range as they are.
     */
    public void setMinuteString(String[] minuteStrings) {
        mMinuteStrings = minuteStrings;
    }
}
