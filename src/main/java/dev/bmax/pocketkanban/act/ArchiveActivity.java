/*
 * Shows archived tasks grouped in an expandable list and opens a history dialog for the task the
 * user picks. onCreate builds the views, readies TaskRepository and counts archived tasks. It
 * starts the loader, with a progress bar, only when that count is above zero, and shows the empty
 * view otherwise. Loader results fill the adapter in onDataLoaded, and a reset empties it again.
 * Billing callbacks hide the banner or show snackbars. The activity is registered with
 * BillingManager only between onStart and onStop, and banner pause, resume and destroy follow the
 * activity's own lifecycle.
 */
package dev.bmax.pocketkanban.act;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.ui.CategoryListAdapter;
import dev.bmax.pocketkanban.ui.CategoryListAdapter.SelectionListener;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.fragments.HistoryDialogFragment;
import dev.bmax.pocketkanban.archive.ArchiveLoader;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.billing.BillingManager.BillingListener;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.view.ExactScrollingViewBehavior;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ArchiveActivity extends android.support.v7.app.AppCompatActivity implements LoaderManager.LoaderCallbacks<ArchiveLoader.ArchiveData>,
        SelectionListener, BillingListener {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private RelativeLayout contentLayout;
    /**
     * One ExactScrollingViewBehavior instance is reused whenever the content is not empty. The
     * empty case gets a fresh standard behavior instead.
     */
    private AppBarLayout.ScrollingViewBehavior scrollBehavior = new ExactScrollingViewBehavior();

    private ProgressBar progressBar;
    private TextView emptyView;
    private AdView adView;
    private CategoryListAdapter adapter;

    /**
     * Snackbars anchor to coordinatorLayout, so these helpers work only after initViews has run.
     */
    private void showSnackbarRes(int messageRes) {
        Snackbar.make(coordinatorLayout, messageRes, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The only call in this class passes false, so the content always gets scrollBehavior here.
     */
    private void setScrollBehavior(boolean isEmpty) {
        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();

        if (isEmpty) {
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } else {
            lp.setBehavior(scrollBehavior);
        }
    }

    /**
     * Flags of 0 pin the toolbar in place. Setting the params back on the toolbar is what makes it
     * pick up the changed flags.
     */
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
        setContentView(R.layout.activity_archive);

        initViews();

        // Must run before countTasksByStatus below and before the loader or any selection callback
        // queries the repository.
        TaskRepository.ensureInit(getApplicationContext());

        long count = TaskRepository.countTasksByStatus(TaskState.ARCHIVED);
        // When no task is archived the loader is never started, so onDataLoaded never runs and the
        // adapter stays empty.
        if (count > 0) {
            hideEmpty();
            showProgress();
            startLoader();
        } else {
            hideProgress();
            showEmpty();
        }
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_archive);

        toolbar = (Toolbar) findViewById(R.id.tb_archive);
        toolbar.setTitle(R.string.activity_archive);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.rl_archive_content);

        setScrollBehavior(false);

        setToolbarScrolling(false);

        progressBar = (ProgressBar) findViewById(R.id.pb_archive_loading);
        emptyView = (TextView) findViewById(R.id.tv_archive_empty);

        adapter = new CategoryListAdapter(this, this);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.elv_archive_tasks);
        listView.setAdapter(adapter);

        adView = (AdView) findViewById(R.id.banner_archive);
        // Premium users get a hidden banner and no ad request at all. Otherwise the request
        // registers the emulator and the AppConstants device as test devices.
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
     * The null checks let these visibility helpers be called before initViews without failing.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void hideAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    private void startLoader() {
        // LoaderManager reuses an existing loader with id 0 and delivers its data if it has any.
        // Otherwise it calls onCreateLoader to make one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArchiveLoader.ArchiveData> onCreateLoader(int id, Bundle args) {
        return new ArchiveLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArchiveLoader.ArchiveData> loader, ArchiveLoader.ArchiveData data) {
        onDataLoaded(loader, data);
    }

    public void onDataLoaded(Loader<ArchiveLoader.ArchiveData> loader, ArchiveLoader.ArchiveData data) {
        hideProgress();

        // Both lists are set before a single notifyDataSetChanged, so the list redraws once with
        // consistent tasks and logs.
        adapter.setTasks(data.getTasks());
        adapter.setEntries(data.getLogs());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onTaskSelected(Long id) {
        // Each state keeps the time of the last matching entry in list order. If two STARTED
        // entries exist, the later one in the list wins. States with no entry stay null and reach
        // the dialog as null.
        List<TaskLog> logs = TaskRepository.listLogsForTask(id);

        Date created = null;
        Date started = null;
        Date finished = null;
        Date archived = null;

        for (TaskLog entry : logs) {
            switch (entry.getState()) {
                case CREATED:
                    created = entry.getTime();
                    break;
                case STARTED:
                    started = entry.getTime();
                    break;
                case FINISHED:
                    finished = entry.getTime();
                    break;
                case ARCHIVED:
                    archived = entry.getTime();
                    break;
                default:
                    break;
            }
        }

        HistoryDialogFragment.newInstance(created, started, finished, archived).show(getSupportFragmentManager(), "history");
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
     * Only hides the banner. It is still destroyed, paused and resumed by the lifecycle methods
     * below.
     */
    @Override
    public void onPremiumRestored() {
        hideAd();
    }

    @Override
    public void onLoaderReset(Loader<ArchiveLoader.ArchiveData> loader) {
        hideProgress();

        // Clearing both lists keeps the adapter from holding data from a loader that has been
        // reset.
        adapter.setTasks(Collections.emptyList());
        adapter.setEntries(Collections.emptyList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The banner is released before the superclass tears the activity down.
        adView.destroy();
        super.onDestroy();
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
    public void onPause() {
        // The banner is paused before the superclass pause and resumed after the superclass
        // resume.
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
            // The Up button is routed through onBackPressed so it uses the same fade transition as
            // the back key.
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
