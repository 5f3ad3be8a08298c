/*
 * Hosts a SettingsFragment under a toolbar whose up button acts as Back with a fade transition.
 * onCreate sets up the views and then fills the content frame with a new fragment. Between onStart
 * and onStop the activity listens to billing events and shows a snackbar for a purchase or an
 * error.
 */
package dev.bmax.pocketkanban.act;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.fragments.SettingsFragment;

/**
 * Settings activity hosting {@link SettingsFragment} as its content.
 *
 * <p>Registered as a {@link BillingManager.BillingListener}; the
 * {@link #onPurchaseSucceeded()} callback shows a snackbar confirmation.
 */
public class SettingsActivity extends AppCompatActivity implements BillingManager.BillingListener {

    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupViews();
        // Uses the framework fragment manager, not the support one; replace keeps a recreated
        // activity from stacking a second settings fragment in the frame.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_settings_content, new SettingsFragment())
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BillingManager.getInstance(this).addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance(this).removeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it gets the same fade.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // --- BillingListener ---

    @Override
    public void onPurchaseSucceeded() {
        showSnackbarRes(R.string.thank_you_for_premium);
    }

    @Override
    public void onPremiumRestored() {
        // No-op in this activity
    }

    @Override
    public void onPurchaseError(String errorMessage) {
        showSnackbar(errorMessage);
    }

    // --- Private methods ---

    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbarRes(int messageRes) {
        Snackbar.make(coordinatorLayout, messageRes, Snackbar.LENGTH_SHORT).show();
    }

    private void setupViews() {
        // Must be set before any billing callback, since both snackbar helpers anchor to it;
        // onStart runs after onCreate, so this holds.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_settings);
        toolbar.setTitle(R.string.activity_settings);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
