/*
 * EditText that adds three hooks for its host screen. It keeps the keyboard's Enter action
 * visible, reports a Back key release to an optional listener, and lets the host decide whether
 * touches count as handled.
 */
package dev.bmax.pocketkanban.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
@Keep
public class ActionEditText extends EditText {

    /**
     * Defaults to false, so touches are reported as unhandled until setTouchable(true) is called.
     */
    private boolean mTouchable;
    private BackPressListener mListener;

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttributes) {
        InputConnection connection = super.onCreateInputConnection(outAttributes);
        // Clearing IME_FLAG_NO_ENTER_ACTION lets the keyboard show the configured action key, even
        // though EditText sets this flag for multi-line input.
        outAttributes.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result;
        // Only the key release triggers the listener, so one Back press calls it once instead of
        // on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mListener != null) {
                mListener.onBackPressed();
            }
            // Returning false lets the system continue with normal Back handling, such as closing
            // the keyboard, after the listener runs.
            result = false;
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class always handles the touch, for example to move the cursor. Only the value
        // reported to the parent depends on mTouchable.
        super.onTouchEvent(event);
        return mTouchable;
    }

    public void setBackPressListener(BackPressListener listener) {
        mListener = listener;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
