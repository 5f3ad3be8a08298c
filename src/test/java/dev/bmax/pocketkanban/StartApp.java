/*
 * Runs the launch path once and prints what the screen shows. SplashActivity starts with a
 * launcher intent, the main looper runs for the poll interval, and the intent the splash starts is
 * turned into an activity class and set up. The visible, non-empty texts of that window are then
 * printed while walking its view tree. It asserts nothing, so only an exception fails it.
 */
package dev.bmax.pocketkanban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.bmax.pocketkanban.act.SplashActivity;
import dev.bmax.pocketkanban.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here: SplashActivity as Android's launcher starts it, then, after the
 * splash delay, the screen that follows, printed with the texts it shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs the main looper for exactly the poll interval. If the splash has started nothing by
        // then, next is null and the following steps throw.
        shadowOf(Looper.getMainLooper()).idleFor(AppConstants.getPollIntervalMillis(), TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(next), next).setup();
        // Runs work posted during setup so the printed texts reflect the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + controller.get().getClass().getSimpleName());
        print(controller.get().getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class name comes from the intent's component. The cast is unchecked and is not
            // verified until the class is used as an activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view without a visible rectangle on screen is skipped together with all of its
        // children.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only TextViews with non-empty text are printed, each indented by two spaces and in tree
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
