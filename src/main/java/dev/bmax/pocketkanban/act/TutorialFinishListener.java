package dev.bmax.pocketkanban.act;

import android.view.View;

/**
 * Forwards the finish button click to the tutorial, which marks it seen and opens the board.
 */
final class TutorialFinishListener implements View.OnClickListener {
  private final TutorialActivity tutorialActivity;

  TutorialFinishListener(TutorialActivity tutorialActivity) {
    this.tutorialActivity = tutorialActivity;
  }

  @Override
  public void onClick(View view) {
    tutorialActivity.onFinishClicked(view);
  }
}
