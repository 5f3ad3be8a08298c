/*
 * A click listener holding its UpgradeActivity; each click goes, with its view, to
 * onPurchaseClicked, which starts the purchase flow.
 */
package dev.bmax.pocketkanban.act;

import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {
  private final UpgradeActivity upgradeActivity;

  UpgradeClickListener(UpgradeActivity upgradeActivity) {
    this.upgradeActivity = upgradeActivity;
  }

  @Override
  public void onClick(View view) {
    upgradeActivity.onPurchaseClicked(view);
  }
}
