/*
 * Shows a licenses page, loaded from a URL into a WebView, under a toolbar whose up button acts as
 * Back, with a fade on leaving. setupViews runs once from onCreate and fixes both scrolling
 * choices: the WebView gets the stored ExactScrollingViewBehavior, and the toolbar gets no scroll
 * flags, so it stays pinned. Between onStart and onStop the activity listens to billing events and
 * shows a snackbar for a purchase or an error.
 */
package dev.bmax.pocketkanban.act;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.view.ExactScrollingViewBehavior;

/**
 * Activity that displays open-source licenses in a WebView.
 *
 * <p>Registered as a {@link BillingManager.BillingListener}; the
 * {@link #onPurchaseSucceeded()} callback shows a snackbar confirmation.
 */
public class LicensesActivity extends AppCompatActivity implements BillingManager.BillingListener {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Behavior used when the toolbar does not scroll; created once with the activity and reused.
     */
    private AppBarLayout.ScrollingViewBehavior scrollBehavior = new ExactScrollingViewBehavior();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        setupViews();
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
        // Fades out when leaving, whether by Back or by the up button.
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
        // coordinatorLayout must be set here because both snackbar helpers anchor to it and
        // billing callbacks start only in onStart, after onCreate.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_licenses);
        toolbar = (Toolbar) findViewById(R.id.tb_licenses);
        toolbar.setTitle(R.string.activity_licenses);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        webView = (WebView) findViewById(R.id.wv_licenses);
        webView.loadUrl(AppConstants.getLicensesUrl());

        applyScrollBehavior(false);
        applyToolbarScroll(false);
    }

    /**
     * true attaches a new standard ScrollingViewBehavior; false attaches the stored one.
     */
    private void applyScrollBehavior(boolean scroll) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        if (scroll) {
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } else {
            layoutParams.setBehavior(scrollBehavior);
        }
    }

    /**
     * true lets the toolbar scroll off and come back on any upward scroll; false clears all flags.
     * Setting the layout params again applies the new flags.
     */
    private void applyToolbarScroll(boolean scroll) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (scroll) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(layoutParams);
        } else {
            layoutParams.setScrollFlags(0);
            toolbar.setLayoutParams(layoutParams);
        }
    }
}
