/*
 * Runs the main board: three task lists for the CREATED, STARTED and FINISHED states, shown as
 * pages in a ViewPager in portrait or side by side in landscape, under a tab strip whose badges
 * show each state's task count. onCreate readies the repository, schedules a reminder job, builds
 * or reuses the three fragments, turns shared text or a matching app link into a new task in the
 * first list, and then wires up the views. The fragments list and tabBadgeViews are shared state,
 * and list index, tab position and state ordinal are assumed to line up. Lifecycle and billing
 * callbacks use them to refresh counts and pages, while drawer and menu items open other screens
 * with a fade.
 */
package dev.bmax.pocketkanban.act;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.callback.LifecycleListener;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.fragments.TaskListFragment;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.srv.ReminderService;
import dev.bmax.pocketkanban.ui.FragmentListPagerAdapter;
import dev.bmax.pocketkanban.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Main kanban board activity. Hosts the navigation drawer, tab layout with
 * badge views, ViewPager (or static layouts in landscape), FAB, AdView banner,
 * and reacts to billing state changes.
 */
public class KanbanActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        LifecycleListener,
        BillingManager.BillingListener {

    private CoordinatorLayout coordinatorLayout;
    private DrawerLayout drawerLayout;
    private FloatingActionButton fab;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;

    private AdView adView;

    /**
     * True when the landscape_mode resource is false; chooses ViewPager pages over the three fixed
     * landscape frames.
     */
    private boolean usePager;
    /**
     * Badge text views keyed by state, filled by createTabBadgeView and updated in place by
     * refreshTabCounts.
     */
    private Map<TaskState, TextView> tabBadgeViews = new HashMap<>();
    /**
     * Index 0 is the first list, which receives shared text, app-link tasks and the FAB's clicks.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Selected tab index, saved across recreation and used to pick the pager tab in setupViews.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanban);

        // The repository must be ready before the fragments and the badge counts in setupViews
        // query it.
        TaskRepository.ensureInit(getApplicationContext());
        scheduleReminder();

        usePager = !getResources().getBoolean(R.bool.landscape_mode);

        // Reuse the fragment manager's fragments only when restoring without a configuration change
        boolean restoreFragments = true;
        // After a rotation the saved flag is true, so fresh fragments are built because
        // onSaveInstanceState already removed the old ones from the manager.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab_position");
            if (savedInstanceState.getBoolean("configuration_change")) {
                restoreFragments = false;
            }
        } else {
            restoreFragments = false;
            // A fresh start opens the tab that the launcher asked for, such as the widget's Doing tab.
            currentTab = getIntent().getIntExtra("start_tab", 0);
        }

        // Must run before the intent handlers and setupViews, which all read fragments.get(0).
        initFragments(restoreFragments);
        handleSharedText(getIntent());
        handleViewIntent(getIntent());
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kanban_options, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_archive:
                startActivityWithFade(ArchiveActivity.class);
                break;
            case R.id.action_chart:
                startActivityWithFade(ChartActivity.class);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_tab_position", currentTab);

        // Only a configuration change drops the three fragments from the manager, so the recreated
        // activity builds new ones; any other save keeps them so getFragments can return them on
        // restore.
        if (isChangingConfigurations()) {
            outState.putBoolean("configuration_change", true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragments.get(0));
            transaction.remove(fragments.get(1));
            transaction.remove(fragments.get(2));
            transaction.commitAllowingStateLoss();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Billing callbacks reach this activity only between onStart and onStop.
        BillingManager.getInstance(this).addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance(this).removeListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // MenuItemRunnable gets the item after 200 ms while the drawer closes; returning true
        // marks the item handled at once.
        drawerLayout.postDelayed(new MenuItemRunnable(this, item), 200L);
        return true;
    }

    /**
     * Routes a menu item by its ID through handleNavigationItem; package-private so callers in
     * this package can reach it.
     */
    void handleMenuItem(MenuItem menuItem) {
        handleNavigationItem(menuItem.getItemId());
    }

    // --- LifecycleListener ---

    @Override
    public void onStarted() {
        refreshTabCounts();
    }

    @Override
    public void onStopped() {
        refreshTabCounts();
    }

    /**
     * Unlike onStarted and onStopped, which only update badges, a data refresh also makes every
     * list reload.
     */
    @Override
    public void onDataRefreshed() {
        refreshTabCounts();
        notifyFragmentsRefresh();
    }

    // --- BillingListener ---

    @Override
    public void onPurchaseSucceeded() {
        showSnackbarRes(R.string.thank_you_for_premium);
    }

    @Override
    public void onPremiumRestored() {
        hideAdBanner();
    }

    @Override
    public void onPurchaseError(String errorMessage) {
        showSnackbar(errorMessage);
    }

    // --- Public API ---

    public View getRootLayout() {
        return coordinatorLayout;
    }

    public void hideFab() {
        // fab is null until setupViews runs, so a call before that does nothing.
        if (fab != null) {
            fab.hide();
        }
    }

    public void showFab() {
        if (fab != null) {
            fab.show();
        }
    }

    /**
     * Refreshes each list except the one whose index equals the new state's ordinal; for a state
     * with ordinal 1 the lists at 0 and 2 are refreshed. Entries that are not TaskListFragment are
     * skipped.
     */
    public void notifyOtherPages(TaskState newStatus) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i != newStatus.ordinal()) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof TaskListFragment) {
                    ((TaskListFragment) fragment).refreshTasks();
                }
            }
        }
    }

    // --- Private methods ---

    private void handleNavigationItem(int itemId) {
        // IDs not listed are ignored. Only the premium entry also finishes this activity, so
        // leaving the upgrade screen does not return to this instance.
        switch (itemId) {
            case R.id.nav_premium:
                startActivityWithFade(UpgradeActivity.class);
                finish();
                break;
            case R.id.nav_tutorial:
                openTutorial();
                break;
            case R.id.nav_archive:
                startActivityWithFade(ArchiveActivity.class);
                break;
            case R.id.nav_chart:
                startActivityWithFade(ChartActivity.class);
                break;
            case R.id.nav_rate:
                rateApp();
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_settings:
                startActivityWithFade(SettingsActivity.class);
                break;
            case R.id.nav_licenses:
                startActivityWithFade(LicensesActivity.class);
                break;
        }
    }

    /**
     * The fast fade replaces the default transition for the activity just started.
     */
    private void startActivityWithFade(Class<? extends Activity> target) {
        Intent intent = new Intent(getApplicationContext(), target);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    private void showSnackbar(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbarRes(int messageRes) {
        Snackbar.make(coordinatorLayout, messageRes, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * When reusing, the list is whatever the fragment manager holds, in its order; otherwise three
     * lists are appended in CREATED, STARTED, FINISHED order, which the rest of the class indexes
     * as 0, 1 and 2.
     */
    private void initFragments(boolean restoreExisting) {
        if (restoreExisting) {
            fragments = getSupportFragmentManager().getFragments();
        } else {
            fragments.add(TaskListFragment.newInstance(TaskState.CREATED));
            fragments.add(TaskListFragment.newInstance(TaskState.STARTED));
            fragments.add(TaskListFragment.newInstance(TaskState.FINISHED));
        }
    }

    /**
     * Text from a share intent becomes a task in the first list; null or empty text is ignored.
     */
    private void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(sharedText)) {
            TaskListFragment target = (TaskListFragment) fragments.get(0);
            target.addTask(sharedText);
            // As with the app link, a recreated activity reads the same intent and must not add
            // the text again.
            intent.removeExtra(Intent.EXTRA_TEXT);
        }
    }

    /**
     * Only a data string exactly equal to the app link URL counts; it adds an empty task to the
     * first list, and clearing the data keeps a recreated activity from adding another.
     */
    private void handleViewIntent(Intent intent) {
        String appLinkData = intent.getDataString();
        if (appLinkData != null && appLinkData.equals(AppConstants.getAppLinkUrl())) {
            TaskListFragment target = (TaskListFragment) fragments.get(0);
            target.addTask("");
            intent.setData(null);
        }
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_kanban);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.nav_drawer_open,
                R.string.nav_drawer_close
        );
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Conditionally remove premium entry
        if (BillingManager.getInstance(this).isPremium()) {
            navigationView.getMenu().removeItem(R.id.nav_premium);
        }

        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView versionText = (TextView) headerView.findViewById(R.id.tv_nav_version);
        versionText.setText(getString(R.string.version_name, "1.6.1"));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_kanban);
        appBarLayout = (AppBarLayout) findViewById(R.id.ab_kanban);
        fab = (FloatingActionButton) findViewById(R.id.fab_kanban);
        // The FAB's clicks go straight to the first list, which is why handleTabSelected shows it
        // only on tab 0.
        fab.setOnClickListener((TaskListFragment) fragments.get(0));

        if (usePager) {
            viewPager = (ViewPager) findViewById(R.id.vp_kanban);
            setupPager();
        } else {
            setupLandscapeFragments();
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_kanban);
        // viewPager stays null in landscape, so the tabs are not tied to pages there.
        if (viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Selecting after the listener is attached lets handleTabSelected update the FAB for a
        // restored tab other than the first; currentTab must be a valid index, since getTabAt
        // returns null otherwise. In landscape all three lists are visible, so no tab is marked.
        if (usePager) {
            tabLayout.getTabAt(currentTab).select();
        } else {
            tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }

        // Badges are set after setupWithViewPager, which rebuilds the tabs from the adapter; each
        // tab's position matches the index createTabBadgeView expects.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabBadgeView(i));
            }
        }

        // In landscape the tabs only label the columns, and touches on them are consumed.
        if (!usePager) {
            disableTabStripTouch(tabLayout);
        }

        // Hide the banner for premium users; load ads otherwise
        adView = (AdView) findViewById(R.id.banner_kanban);
        if (BillingManager.getInstance(this).isPremium()) {
            hideAdBanner();
        } else {
            // The emulator and the configured test device get test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(AppConstants.getTestDeviceId())
                    .build();
            adView.loadAd(adRequest);
        }
    }

    private void setupPager() {
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps both pages beside the visible one alive, so every
        // list stays created while any one is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupLandscapeFragments() {
        // Fragments restored by the manager already sit in their frames.
        if (fragments.get(0).isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_kanban_land_start, fragments.get(0))
                .add(R.id.fl_kanban_land_middle, fragments.get(1))
                .add(R.id.fl_kanban_land_end, fragments.get(2))
                .commit();
    }

    /**
     * Indexes 0 to 2 map to CREATED, STARTED and FINISHED. Any other index adds no map entry and
     * leaves the count 0.
     */
    private View createTabBadgeView(int index) {
        // Inflated without a parent because the tab attaches it as its custom view.
        View badgeView = LayoutInflater.from(this).inflate(R.layout.tab_badge, null);
        long taskCount = 0;
        TextView badgeText = (TextView) badgeView.findViewById(R.id.tv_badge_text);
        TextView tabText = (TextView) badgeView.findViewById(R.id.tv_tab_text);

        switch (index) {
            case 0:
                tabBadgeViews.put(TaskState.CREATED, badgeText);
                taskCount = TaskRepository.countTasksByStatus(TaskState.CREATED);
                tabText.setText(R.string.tab_text_todo);
                break;
            case 1:
                tabBadgeViews.put(TaskState.STARTED, badgeText);
                taskCount = TaskRepository.countTasksByStatus(TaskState.STARTED);
                tabText.setText(R.string.tab_text_doing);
                break;
            case 2:
                tabBadgeViews.put(TaskState.FINISHED, badgeText);
                taskCount = TaskRepository.countTasksByStatus(TaskState.FINISHED);
                tabText.setText(R.string.tab_text_done);
                break;
        }

        badgeText.setText(String.valueOf(taskCount));
        // INVISIBLE rather than GONE keeps the badge's space: a count of 0 is written but hidden,
        // while 3 shows as 3.
        badgeText.setVisibility(taskCount > 0 ? View.VISIBLE : View.INVISIBLE);
        return badgeView;
    }

    private void handleTabSelected(TabLayout.Tab tab) {
        // Brings a collapsed app bar back on every tab change.
        appBarLayout.setExpanded(true);
        currentTab = tab.getPosition();
        // The FAB adds only to the first list, so it shows on tab 0 and hides elsewhere.
        if (currentTab == 0) {
            showFab();
        } else {
            hideFab();
        }
    }

    private void disableTabStripTouch(TabLayout tabLayout) {
        // The tab strip is taken as the TabLayout's first child, a LinearLayout whose children are
        // the tab views, and each gets the shared KanbanTouchListener.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        View.OnTouchListener blockTouch = KanbanTouchListener.instance;

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setOnTouchListener(blockTouch);
        }
    }

    /**
     * Always returns true, reporting the event as consumed.
     */
    static final boolean blockTouch(View v, MotionEvent e) {
        return true;
    }

    /**
     * GONE frees the banner's space; adView is null-checked because it is assigned near the end of
     * setupViews.
     */
    private void hideAdBanner() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Queries the repository once per state that has a badge and applies the same visibility rule
     * as createTabBadgeView; states with no badge are skipped.
     */
    private void refreshTabCounts() {
        for (TaskState status : TaskState.values()) {
            TextView badge = tabBadgeViews.get(status);
            if (badge != null) {
                long count = TaskRepository.countTasksByStatus(status);
                badge.setText(String.valueOf(count));
                badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void notifyFragmentsRefresh() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof TaskListFragment) {
                ((TaskListFragment) fragment).reloadTasks();
            }
        }
    }

    /**
     * Starts the store intent only when some activity can handle it; otherwise a snackbar says so.
     */
    private void rateApp() {
        Intent intent = AndroidUtils.createStoreIntent();
        if (AndroidUtils.isIntentResolvable(getApplicationContext(), intent)) {
            startActivity(intent);
        } else {
            showSnackbarRes(R.string.no_activity_to_handle);
        }
    }

    private void openTutorial() {
        Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
        intent.putExtra("button_as_back", true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    /**
     * Offers the share prompt with the store URL for this package through a chooser; if no app
     * takes plain text, nothing happens.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_prompt, AppConstants.getPlayStoreUrl() + "dev.bmax.pocketkanban"));
        intent.setType("text/plain");

        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.chooser_title_share));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
    }

    /**
     * JobScheduler is needed, so below Lollipop nothing is scheduled; a reminder is also scheduled
     * only when the app has no pending job at all.
     */
    private void scheduleReminder() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }

        List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
        if (pendingJobs.size() > 0) {
            return;
        }

        Calendar calendar = GregorianCalendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The target is noon of the next day, except on Friday, when it is Sunday noon: Thursday
        // gives Friday 12:00, Friday gives Sunday 12:00, and Saturday gives Sunday 12:00.
        if (dayOfWeek != Calendar.FRIDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Example: at Monday 18:00 the target is Tuesday 12:00, giving a delay of 18 hours.
        long triggerDelay = calendar.getTimeInMillis() - System.currentTimeMillis();

        ComponentName reminderService = new ComponentName(this, ReminderService.class);
        // The job may run once the delay has passed and must run within one minute after that.
        JobInfo job = new JobInfo.Builder(555, reminderService)
                .setMinimumLatency(triggerDelay)
                .setOverrideDeadline(triggerDelay + TimeUnit.MINUTES.toMillis(1))
                .build();
        scheduler.schedule(job);
    }
}
