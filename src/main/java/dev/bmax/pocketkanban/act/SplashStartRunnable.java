/*
 * A Runnable holding a SplashActivity; when it runs, it calls launchAfterDelay on that activity.
 */
package dev.bmax.pocketkanban.act;

final class SplashStartRunnable implements Runnable {
  private final SplashActivity activity;

  SplashStartRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.launchAfterDelay();
  }
}
