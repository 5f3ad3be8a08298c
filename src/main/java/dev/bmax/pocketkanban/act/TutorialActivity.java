/*
 * Shows a tutorial ViewPager filled by TaskStatePagerAdapter, with a finish button that stays
 * hidden until the pager first settles after a swipe. When the button is clicked, the
 * tutorial_seen preference is set, KanbanActivity is started with a fade, and this activity
 * finishes. The button_as_back extra is read before the views are built, because it decides
 * whether an up arrow appears and whether the finish button may ever be revealed. Between onStart
 * and onStop the activity is registered with BillingManager, so purchase results arrive as short
 * snackbars only while it is started.
 */
package dev.bmax.pocketkanban.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.ui.TaskStatePagerAdapter;
import dev.bmax.pocketkanban.util.Prefs;
import dev.bmax.pocketkanban.view.ExactScrollingViewBehavior;

public class TutorialActivity extends android.support.v7.app.AppCompatActivity
    implements ViewPager.OnPageChangeListener, BillingManager.BillingListener {
  private Button finishButton;
  private Toolbar toolbar;
  private CoordinatorLayout coordinatorLayout;
  private RelativeLayout contentLayout;
  /**
   * One ExactScrollingViewBehavior per activity, applied to the content whenever
   * setContentBehavior(false) runs.
   */
  private AppBarLayout.ScrollingViewBehavior scrollBehavior = new ExactScrollingViewBehavior();
  /**
   * Taken from the button_as_back extra, false by default; when true, the toolbar shows an up
   * arrow and scrolling never reveals the finish button.
   */
  private boolean buttonAsBack;

  @Override // BillingManager.BillingListener
  public void onPurchaseError(String message) {
    showMessage(message);
  }

  @Override // BillingManager.BillingListener
  public void onPurchaseSucceeded() {
    showMessageRes(R.string.thank_you_for_premium);
  }

  /**
   * A restored premium produces no message on this screen.
   */
  @Override // BillingManager.BillingListener
  public void onPremiumRestored() {
  }

  @Override // ViewPager.OnPageChangeListener
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override // ViewPager.OnPageChangeListener
  public void onPageScrollStateChanged(int state) {
    // The settling state follows the release of a swipe, so the first completed swipe reveals the
    // button; nothing in this class hides it again.
    if (state == ViewPager.SCROLL_STATE_SETTLING) {
      if (!buttonAsBack) {
        finishButton.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override // ViewPager.OnPageChangeListener
  public void onPageSelected(int position) {
  }

  @Override // AppCompatActivity
  public void onBackPressed() {
    super.onBackPressed();
    // The fade pair is applied after super.onBackPressed, which finishes the activity, so it
    // replaces the default exit animation.
    overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
  }

  @Override // AppCompatActivity
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // The up arrow runs the same path as the back key, fade included.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override // AppCompatActivity
  protected void onStart() {
    super.onStart();
    // Paired with removeListener in onStop, so billing callbacks cannot reach a stopped activity.
    BillingManager.getInstance(this).addListener(this);
  }

  @Override // AppCompatActivity
  protected void onStop() {
    super.onStop();
    BillingManager.getInstance(this).removeListener(this);
  }

  @Override // AppCompatActivity
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    // Must be read before initViews, which uses it to decide on the up arrow.
    buttonAsBack = getIntent().getBooleanExtra("button_as_back", false);
    initViews();
  }

  private void showMessage(String message) {
    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
  }

  /**
   * With active set, the content gets a new standard ScrollingViewBehavior; otherwise it reuses
   * scrollBehavior. initViews only passes false.
   */
  private void setContentBehavior(boolean active) {
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
    if (active) {
      AppBarLayout.ScrollingViewBehavior behavior = new AppBarLayout.ScrollingViewBehavior();
      params.setBehavior(behavior);
    } else {
      params.setBehavior(scrollBehavior);
    }
  }

  private void setToolbarScrolling(boolean active) {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    if (active) {
      // Scroll and enter-always let the toolbar scroll away and return on any reverse scroll;
      // setLayoutParams applies the changed flags.
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
          | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
      toolbar.setLayoutParams(params);
    } else {
      // no scroll flags
      params.setScrollFlags(0);
      toolbar.setLayoutParams(params);
    }
  }

  private void showMessageRes(int res) {
    Snackbar.make(coordinatorLayout, res, Snackbar.LENGTH_SHORT).show();
  }

  private void initViews() {
    // Must be found before any snackbar is shown, since both message helpers anchor to it.
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_tutorial);
    toolbar = (Toolbar) findViewById(R.id.tb_tutorial);
    toolbar.setTitle(R.string.activity_tutorial);
    setSupportActionBar(toolbar);
    if (buttonAsBack) {
      android.support.v7.app.ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
    }
    contentLayout = (RelativeLayout) findViewById(R.id.rl_tutorial_content);
    // The content and toolbar are both set up as non-scrolling before the pager is attached.
    setContentBehavior(false);
    setToolbarScrolling(false);
    ViewPager pager = (ViewPager) findViewById(R.id.vp_tutorial);
    pager.addOnPageChangeListener(this);
    pager.setAdapter(new TaskStatePagerAdapter(getSupportFragmentManager()));
    finishButton = (Button) findViewById(R.id.btn_finish_tutorial);
    // Starts hidden; onPageScrollStateChanged is the only place that makes it visible.
    finishButton.setVisibility(View.GONE);
    finishButton.setOnClickListener(new TutorialFinishListener(this));
  }

  final void onFinishClicked(View view) {
    finishTutorial();
  }

  /**
   * The flag is stored before KanbanActivity starts, and finish removes the tutorial from the back
   * stack.
   */
  private void finishTutorial() {
    markTutorialSeen();
    Intent intent = new Intent(getApplicationContext(), KanbanActivity.class);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
  }

  private void markTutorialSeen() {
    Prefs.getInstance(this).putBoolean("tutorial_seen", true);
  }
}
