/*
 * NumberPicker that always applies R.style.NumberPickerStyle by wrapping its context in that
 * theme, and it can only be built from code.
 */
package dev.bmax.pocketkanban.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import dev.bmax.pocketkanban.R;

public class ThemedNumberPicker extends NumberPicker {

    public ThemedNumberPicker(Context context) {
        super(new ContextThemeWrapper(context, R.style.NumberPickerStyle));
    }
}
