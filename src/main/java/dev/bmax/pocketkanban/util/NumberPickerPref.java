/*
 * Settings entry that lets the user pick a whole number from 1 to 10 in a dialog and saves it as
 * an int preference. The picker is created in onCreateDialogView, configured in onBindDialogView,
 * and read back in onDialogClosed, where the change listener can veto the new value before
 * setValue stores and persists it.
 */
package dev.bmax.pocketkanban.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import dev.bmax.pocketkanban.view.ThemedNumberPicker;

@Keep
public class NumberPickerPref extends DialogPreference {

    /**
     * With wrapping on, scrolling past 10 goes back to 1 and the reverse.
     */
    private static final boolean WRAP_SELECTOR_WHEEL = true;
    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 10;

    /**
     * This is null until onCreateDialogView runs. Binding and closing the dialog both depend on it
     * having been created first.
     */
    private ThemedNumberPicker picker;
    private int value;

    public NumberPickerPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPref(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getValue() {
        return this.value;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        picker.setMinValue(MIN_VALUE);
        picker.setMaxValue(MAX_VALUE);
        picker.setWrapSelectorWheel(WRAP_SELECTOR_WHEEL);
        // Shows the stored value. A value outside 1 to 10 would be clamped by the picker.
        picker.setValue(getValue());
    }

    @Override
    protected View onCreateDialogView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        picker = new ThemedNumberPicker(getContext());
        picker.setLayoutParams(params);

        FrameLayout dialogView = new FrameLayout(getContext());
        dialogView.addView(picker);

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus makes the picker accept a number that is still being typed before
            // getValue reads it.
            picker.clearFocus();
            int newValue = picker.getValue();
            // A listener that returns false leaves both the field and the stored preference
            // unchanged.
            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // If the XML declares no default, this returns 1, which matches the lowest value the
        // picker allows.
        return a.getInt(index, MIN_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, 1 is used if nothing has been saved yet. Otherwise the default is the
        // Integer from onGetDefaultValue.
        setValue(restoreValue ? getPersistedInt(MIN_VALUE) : (int) defaultValue);
    }

    /**
     * No range check is done here: any int is stored and persisted as given.
     */
    public void setValue(int value) {
        this.value = value;
        persistInt(this.value);
    }
}
