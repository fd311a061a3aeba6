/*
 * An AlertDialog that hosts a DurationPicker and reports the chosen hour and minute when its
 * positive button is pressed. The constructor stores the initial values and applies them to the
 * picker, and only then registers the dialog as the picker's change listener, whose handler is
 * empty. Saved state holds the parsed hour and minute. The data-set setters swap the picker's
 * labels and then apply the initial values again.
 */
package com.sellelor.calendarsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.sellelor.calendarsdk.R;

public class DurationPickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, DurationPicker.OnDurationChangedListener {

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";

    private final DurationPicker mDurationPicker;
    private OnDurationSetListener mCallBack;

    int mInitialHour;
    int mInitialMinute;

    /**
     * The callback interface used to indicate the user is done setting
     * the duration (they clicked on the positive button).
     */
    public interface OnDurationSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onDurationSet(DurationPicker view, int hourOfDay, int minute);
    }

    /**
     * Protected, so only subclasses or code in this package can create it.
     */
    protected DurationPickerDialog(Context context, int initialHour, int initialMinute, OnDurationSetListener callBack) {
        super(context);
        mInitialHour = initialHour;
        mInitialMinute = initialMinute;
        mCallBack = callBack;

        setCanceledOnTouchOutside(true);
        setIcon(0);
        setTitle(R.string.add_confrence_duration_dialog_title);

        // Only a positive button is added, and this dialog handles its click. Touching outside
        // cancels without calling the callback.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.common_complete_btn_title), this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.duration_picker_dialog, null);
        setView(view);
        mDurationPicker = (DurationPicker) view.findViewById(R.id.durationPicker);

        // initialize state
        mDurationPicker.setCurrentHour(mInitialHour);
        mDurationPicker.setCurrentMinute(mInitialMinute);
        // Registered after the initial setters, so those calls went to the picker's no-op
        // listener.
        mDurationPicker.setOnDurationChangedListener(this);
    }

    public void onClick(DialogInterface dialog, int which) {
        if (mCallBack != null) {
            // Clearing focus lets a value still being typed into a spinner field take effect
            // before it is read.
            mDurationPicker.clearFocus();
            mCallBack.onDurationSet(mDurationPicker, mDurationPicker.getCurrentHour(),
                    mDurationPicker.getCurrentMinute());
        }
    }

    public void onDurationChanged(DurationPicker view, int hourOfDay, int minute) {

    }

    /**
     * Hour is set before minute. Each call fires the picker's listener, which here is this
     * dialog's empty handler.
     */
    public void upDateDuration(int hour, int minute) {
        mDurationPicker.setCurrentHour(hour);
        mDurationPicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Stores parsed values, not indexes; restoring sends them back through the setters' label
        // lookup.
        state.putInt(HOUR, mDurationPicker.getCurrentHour());
        state.putInt(MINUTE, mDurationPicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 for a missing key, so an absent entry restores 0.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        mDurationPicker.setCurrentHour(hour);
        mDurationPicker.setCurrentMinute(minute);
    }

    public void setMinutesDataSet(int min, int max, String[] minutes) {
        if (mDurationPicker != null) {
            mDurationPicker.setMinutesDataSet(min, max, minutes);
            // Applies the initial minute under the new labels. If no label matches it,
            // setCurrentMinute falls back to index 0.
            mDurationPicker.setCurrentMinute(mInitialMinute);
        }
    }

    public void setHoursDataSet(int min, int max, String[] hours) {
        if (mDurationPicker != null) {
            mDurationPicker.setHoursDataSet(min, max, hours);
            // Applies the initial hour again. The constructor's earlier call treated it as a raw
            // index, because no hour labels existed yet.
            mDurationPicker.setCurrentHour(mInitialHour);
        }
    }
}
