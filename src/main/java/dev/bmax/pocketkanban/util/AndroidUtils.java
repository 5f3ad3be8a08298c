/*
 * Static helpers for common Android tasks: building a Play Store view Intent for this app, hiding
 * or showing the soft keyboard, and checking whether any activity can handle an Intent.
 */
package dev.bmax.pocketkanban.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import dev.bmax.pocketkanban.constants.AppConstants;

@SuppressWarnings("WeakerAccess")
public class AndroidUtils {

    public static Intent createStoreIntent() {
        // The package name is appended directly to the market URL prefix, so that prefix must end
        // where a package id is expected.
        Uri marketUri = Uri.parse(AppConstants.getMarketUrl() + "dev.bmax.pocketkanban");
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // FLAG_ACTIVITY_NEW_DOCUMENT is only available from Lollipop, so older devices use the
        // deprecated CLEAR_WHEN_TASK_RESET flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            storeIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            //noinspection deprecation
            storeIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        return storeIntent;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();

        // The focused view supplies the window token, so nothing happens when no view in the
        // activity has focus.
        if (inputManager != null && currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // The keyboard is requested only if the view actually gains focus. A view that cannot be
        // focused is left as it is.
        boolean focused = view.requestFocus();
        if (focused) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(view, 0, null);
            }
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();

        // Returns true when at least one activity matches. Callers can use this before
        // startActivity to avoid a crash on unhandled Intents.
        return manager.queryIntentActivities(intent, 0).size() > 0;
    }
}
