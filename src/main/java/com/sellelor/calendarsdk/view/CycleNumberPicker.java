/*
 * Combines a NumberPicker and a unit label from an inflated layout into one reusable picker. Value
 * changes are forwarded to an optional OnCycleNumberChangeListener. setPickerData sets the range
 * and unit, then recolours the picker's selection divider through reflection.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

import java.lang.reflect.Field;

/**
 * 滚轮视图
 */
public class CycleNumberPicker extends FrameLayout {
    /**
     * 单位textview
     */
    private TextView unitText;
    /**
     * NumberPicker
     **/
    private NumberPicker numberPicker;

    /**
     * Optional; may stay null or be replaced at any time, because the inner listener reads it on
     * each change.
     */
    private OnCycleNumberChangeListener onCycleNumberChangeListener;

    private Context context;

    public void setOnCycleNumberChangeListener(OnCycleNumberChangeListener onCycleNumberChangeListener) {
        this.onCycleNumberChangeListener = onCycleNumberChangeListener;
    }

    public CycleNumberPicker(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CycleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CycleNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with this view as the root, so findViewById below searches the children just
        // attached.
        LayoutInflater.from(context).inflate(R.layout.cycle_number_picker, this, true);

        unitText = (TextView) findViewById(R.id.picker_defualt_text);
        numberPicker = (NumberPicker) findViewById(R.id.number_picker);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values are changed by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changes are dropped silently when no listener is set.
                if (onCycleNumberChangeListener != null) {
                    onCycleNumberChangeListener.OnCycleNumberChange(picker, oldVal, newVal);
                }
            }
        };
        numberPicker.setOnValueChangedListener(onChangeListener);
    }

    /**
     * 设置分割线颜色
     */
    private void setNumberPickerDividerColor() {
        NumberPicker picker = numberPicker;
        // NumberPicker has no public setter for the divider, so the private field
        // "mSelectionDivider" is searched by name and replaced with a grey ColorDrawable. If the
        // field is not present, the loop finds nothing and the divider stays unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.base_divider_bg_grey)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The field name is unique, so the search stops at the first match.
                break;
            }
        }
    }

    /**
     * 设置滚动条数据
     */
    public void setPickerData(int minValue, int maxValue, String unit) {
        // The maximum is set before the minimum, and the divider is recoloured last, after the
        // range and unit are set.
        setMaxValue(maxValue);
        setMinValue(minValue);
        setUnitText(unit);
        setNumberPickerDividerColor();
    }

    /**
     * 设置默认显示的值
     */
    public void setValue(int value) {
        numberPicker.setValue(value);
    }

    /**
     * 设置最大值
     *
     * @param maxValue
     */
    public void setMaxValue(int maxValue) {
        numberPicker.setMaxValue(maxValue);
    }

    /**
     * 设置最小值
     *
     * @param minValue
     */
    public void setMinValue(int minValue) {
        numberPicker.setMinValue(minValue);
    }

    /**
     * 设置单位名称
     *
     * @param unit
     */
    public void setUnitText(String unit) {
        String text = unit;
        // A null unit is shown as an empty label instead of being passed on as null.
        if (text == null) {
            text = "";
        }
        unitText.setText(text);
    }

    /**
     * 监听OnCycleNumberChangeListener
     */
    public interface OnCycleNumberChangeListener {
        void OnCycleNumberChange(NumberPicker picker, int oldVal, int newVal);
    }

}
