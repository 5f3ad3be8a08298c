/*
 * Exercises the tutorial, the drawer and toolbar navigation, the rate and share actions, the
 * number-picker preference and the licenses page. picker() searches a dialog's views, and
 * tutorial() opens the tutorial and swipes to page 1. choose() picks a drawer item and checks that
 * the start is delayed. settings() finds the preference fragment, again after a recreate.
 */
package dev.bmax.pocketkanban;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;

import dev.bmax.pocketkanban.act.ArchiveActivity;
import dev.bmax.pocketkanban.act.ChartActivity;
import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.act.LicensesActivity;
import dev.bmax.pocketkanban.act.SettingsActivity;
import dev.bmax.pocketkanban.act.TutorialActivity;
import dev.bmax.pocketkanban.act.UpgradeActivity;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.util.NumberPickerPref;
import dev.bmax.pocketkanban.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /**
     * Depth-first search that returns the first NumberPicker in child order, or null when none is
     * found. The loop condition stops at views that are not ViewGroups.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker picker = picker(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    private static TutorialActivity tutorial(Intent intent) {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        View finish = tutorial.findViewById(R.id.btn_finish_tutorial);
        // The finish button is hidden on the first page.
        assertEquals(View.GONE, finish.getVisibility());
        ((ViewPager) tutorial.findViewById(R.id.vp_tutorial)).setCurrentItem(1, true);
        // Waits 1000 ms after the animated page change before the caller checks the button.
        idle(1000);
        return tutorial;
    }

    @Test
    public void tutorialFinishesAfterSwipe() {
        TutorialActivity tutorial = tutorial(new Intent());
        View finish = tutorial.findViewById(R.id.btn_finish_tutorial);
        // On page 1 the finish button appears. Clicking it stores "tutorial_seen", opens the board
        // and finishes the tutorial.
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(Prefs.getInstance(app).getBoolean("tutorial_seen"));
        assertEquals(KanbanActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tutorialFromDrawerKeepsFinishHidden() {
        // With "button_as_back" set, the finish button stays hidden even on page 1, and the action
        // bar shows up navigation instead.
        TutorialActivity tutorial = tutorial(new Intent().putExtra("button_as_back", true));
        assertEquals(View.GONE, tutorial.findViewById(R.id.btn_finish_tutorial).getVisibility());
        assertTrue((tutorial.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    private static KanbanActivity choose(int item) {
        KanbanActivity board = Robolectric.buildActivity(KanbanActivity.class).setup().get();
        NavigationView nav = (NavigationView) board.findViewById(R.id.nav_view);
        // The chosen screen must not start within 100 ms but must start by 300 ms.
        // peekNextStartedActivity does not consume the intent, so the caller can still read it.
        board.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle(100);
        assertEquals(null, shadowOf(board).peekNextStartedActivity());
        idle(200);
        return board;
    }

    @Test
    public void drawerOpensScreensAfterDelay() {
        KanbanActivity board = choose(R.id.nav_archive);
        assertEquals(ArchiveActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        board = choose(R.id.nav_premium);
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        // Choosing premium also finishes the board.
        assertTrue(board.isFinishing());

        board = Robolectric.buildActivity(KanbanActivity.class).setup().get();
        // The toolbar's chart item is checked without any delay.
        shadowOf(board).clickMenuItem(R.id.action_chart);
        assertEquals(ChartActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateWithoutStoreShowsSnackbar() {
        KanbanActivity board = choose(R.id.nav_rate);
        assertEquals(null, shadowOf(board).getNextStartedActivity());
        // The board's texts are wrapped in newlines so the message must match a whole line. A
        // longer line that merely contains it does not pass.
        assertTrue(("\n" + texts(board.findViewById(R.id.cl_kanban)))
                .contains("\n" + app.getString(R.string.no_activity_to_handle) + "\n"));
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        KanbanActivity board = choose(R.id.nav_share);
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text inside the chooser must contain the store URL followed by the app's
        // package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains(AppConstants.getPlayStoreUrl() + "dev.bmax.pocketkanban"));
    }

    private static PreferenceFragment settings(ActivityController<SettingsActivity> controller) {
        return (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.fl_settings_content);
    }

    @Test
    public void settingsPersistsChosenNumber() {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        NumberPickerPref pref = (NumberPickerPref) settings(controller).findPreference("pref_number");
        // Clicking the preference opens its dialog; the picker allows values up to 10.
        pref.performClick(settings(controller).getPreferenceScreen());
        Dialog dialog = pref.getDialog();
        NumberPicker picker = picker(dialog.getWindow().getDecorView());
        assertEquals(10, picker.getMaxValue());
        picker.setValue(7);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_number", 0));
        controller.recreate();
        assertEquals(7, ((NumberPickerPref) settings(controller).findPreference("pref_number")).getValue());
    }

    @Test
    public void licensesShowsShippedPage() throws Exception {
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        WebView webView = (WebView) licenses.findViewById(R.id.wv_licenses);
        assertEquals(AppConstants.getLicensesUrl(), shadowOf(webView).getLastLoadedUrl());
        // Strips the asset URL prefix to open the same file through AssetManager. A first byte
        // greater than zero shows the file exists and is not empty.
        String asset = AppConstants.getLicensesUrl().replace("file:///android_asset/", "");
        assertTrue(app.getAssets().open(asset).read() > 0);
    }
}
