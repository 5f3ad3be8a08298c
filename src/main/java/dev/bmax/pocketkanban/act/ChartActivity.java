/*
 * Charts how many tasks fall into each time period for one chosen task state. Two spinners set the
 * period and state fields, and each selection calls refreshChart. refreshChart queries
 * TaskRepository on the main thread and either shows the bars or swaps in the empty view. The
 * banner ad, the billing listener registration and back navigation work as in the other
 * activities, tied to onStart/onStop and pause/resume/destroy.
 */
package dev.bmax.pocketkanban.act;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.ui.ChartAdapter;
import dev.bmax.pocketkanban.ui.ChartAdapter.ChartEntry;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.model.Period;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.billing.BillingManager.BillingListener;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.view.ExactScrollingViewBehavior;

import java.util.Collections;
import java.util.List;

public class ChartActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemSelectedListener,
        BillingListener {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private RelativeLayout contentLayout;
    private AppBarLayout.ScrollingViewBehavior scrollBehavior = new ExactScrollingViewBehavior();

    private RecyclerView recyclerView;
    private ChartAdapter adapter;
    private TextView emptyView;
    private AdView adView;

    /**
     * Defaults used until the spinners report a selection.
     */
    private Period period = Period.DAY;
    private TaskState state = TaskState.CREATED;

    private void showSnackbarRes(int messageRes) {
        Snackbar.make(coordinatorLayout, messageRes, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void setScrollBehavior(boolean isEmpty) {
        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();

        if (isEmpty) {
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } else {
            lp.setBehavior(scrollBehavior);
        }
    }

    private void setToolbarScrolling(boolean active) {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        if (active) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
        } else {
            params.setScrollFlags(0);
            toolbar.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        // Runs before initViews, which installs the spinner listeners, so the repository is ready
        // before refreshChart first queries it.
        TaskRepository.ensureInit(getApplicationContext());

        initViews();
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_chart);

        toolbar = (Toolbar) findViewById(R.id.tb_chart);
        toolbar.setTitle(R.string.activity_chart);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.rl_chart_content);

        setScrollBehavior(false);

        setToolbarScrolling(false);

        Spinner spnPeriod = (Spinner) findViewById(R.id.spn_chart_period);
        spnPeriod.setOnItemSelectedListener(this);

        Spinner spnState = (Spinner) findViewById(R.id.spn_chart_state);
        spnState.setOnItemSelectedListener(this);

        emptyView = (TextView) findViewById(R.id.tv_chart_empty);

        recyclerView = (RecyclerView) findViewById(R.id.rv_chart);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so scrolling the chart does not drive the collapsing app bar.
        recyclerView.setNestedScrollingEnabled(false);

        // With reverseLayout set to true, adapter item 0 sits at the end edge (the right, in a
        // left-to-right layout) and later bars stack toward the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new ChartAdapter();
        // Gives the adapter an empty list before it is attached, so it has data before the first
        // refresh.
        adapter.setBars(Collections.<ChartEntry>emptyList());
        recyclerView.setAdapter(adapter);

        adView = (AdView) findViewById(R.id.banner_chart);
        if (BillingManager.getInstance(this).isPremium()) {
            hideAd();
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(AppConstants.getTestDeviceId())
                    .build();

            adView.loadAd(adRequest);
        }
    }

    /**
     * When the query returns no bars, the adapter keeps its previous bars. Only the RecyclerView
     * is hidden and the empty view shown.
     */
    private void refreshChart() {
        List<ChartEntry> bars = TaskRepository.listPeriodCounts(period, state);

        if (bars.size() > 0) {
            adapter.setBars(bars);
            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void hideAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes straight into the enum's values(). Each spinner's entries
        // must therefore follow the enum's declaration order, and there can be no more entries
        // than constants, or the array lookup throws. A selection from any other view changes
        // nothing but still refreshes.
        switch (parent.getId()) {
            case R.id.spn_chart_period:
                period = Period.values()[position];
                break;
            case R.id.spn_chart_state:
                state = TaskState.values()[position];
                break;
        }
        refreshChart();
    }

    /**
     * Leaves the current period and state unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPurchaseError(String errorMessage) {
        showSnackbar(errorMessage);
    }

    @Override
    public void onPurchaseSucceeded() {
        showSnackbarRes(R.string.thank_you_for_premium);
    }

    /**
     * Only hides the banner. The lifecycle methods still pause, resume and destroy it.
     */
    @Override
    public void onPremiumRestored() {
        hideAd();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BillingManager holds this activity as a listener only while it is started.
        BillingManager.getInstance(this).addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance(this).removeListener(this);
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause and resumed after the superclass resume.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Up is handled as back, so it gets the same fade transition.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
