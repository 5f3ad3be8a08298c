/*
 * Shows the upgrade screen, whose floating button starts the BillingManager purchase flow with
 * this activity. Each activity result is offered to BillingManager first, and only the ones it
 * does not handle reach the superclass. Purchase errors and success appear as long snackbars while
 * the activity is between onStart and onStop. Both the back key and the up arrow start a fresh
 * KanbanActivity and finish this one, instead of popping the back stack.
 */
package dev.bmax.pocketkanban.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;

public class UpgradeActivity extends android.support.v7.app.AppCompatActivity implements BillingManager.BillingListener {
  private View contentRoot;

  private void showMessage(String message) {
    Snackbar.make(contentRoot, message, Snackbar.LENGTH_LONG).show();
  }

  private void initViews() {
    // Must be assigned before showMessage runs, because it anchors every snackbar.
    contentRoot = findViewById(R.id.cl_upgrade_root_view);
    Toolbar toolbar = (Toolbar) findViewById(R.id.tb_upgrade);
    toolbar.setTitle(R.string.activity_upgrade);
    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_upgrade);
    fab.setOnClickListener(new UpgradeClickListener(this));
  }

  private void startPurchase() {
    // This activity is passed in, so the flow's result comes back through onActivityResult below.
    BillingManager.getInstance(this).launchPurchaseFlow(this);
  }

  /**
   * Starts a new KanbanActivity, then finishes, so the upgrade screen leaves the back stack.
   */
  private void returnToKanban() {
    Intent intent = new Intent(getApplicationContext(), KanbanActivity.class);
    startActivity(intent);
    finish();
  }

  final void onPurchaseClicked(View view) {
    startPurchase();
  }

  @Override // AppCompatActivity
  public void onBackPressed() {
    returnToKanban();
  }

  @Override // BillingManager.BillingListener
  public void onPurchaseError(String message) {
    showMessage(message);
  }

  @Override // BillingManager.BillingListener
  public void onPurchaseSucceeded() {
    showMessage(getString(R.string.thank_you_for_premium));
  }

  @Override // BillingManager.BillingListener
  public void onPremiumRestored() {
  }

  @Override // AppCompatActivity
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A true result means BillingManager used the result; only unhandled results are passed on.
    if (!BillingManager.getInstance(this).handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override // AppCompatActivity
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        returnToKanban();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override // AppCompatActivity
  protected void onStart() {
    super.onStart();
    // Registration lasts until onStop, so the callbacks only run while the activity is started.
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
    setContentView(R.layout.activity_upgrade);
    initViews();
  }
}
