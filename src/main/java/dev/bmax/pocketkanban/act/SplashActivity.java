/*
 * Starts the app: it readies the task repository and the ads SDK, asks the billing manager for the
 * purchase status and records the run time. After a delay it opens the board, or the tutorial if
 * that has not been seen yet. The delayed start is posted on a handler that onDestroy clears. When
 * the board opens, the launching intent's data and extras go with it, so a start tab, shared text
 * or app link reaches it.
 */
package dev.bmax.pocketkanban.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.util.Prefs;

/**
 * Launcher activity that handles AdMob initialization, purchase status checking,
 * and navigates to TutorialActivity or KanbanActivity after a delay.
 */
public class SplashActivity extends AppCompatActivity implements BillingManager.BillingListener {

    /**
     * Created with the activity on the main thread, so posted runnables run there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TaskRepository.init(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), AppConstants.getAdMobAppId());

        // Results come back as listener callbacks, shown as toasts while the splash is started.
        BillingManager.getInstance(this).checkPurchaseStatus();
        saveLastRunTime();

        // The next screen opens only after this delay, through SplashStartRunnable.
        handler.postDelayed(new SplashStartRunnable(this), AppConstants.getPollIntervalMillis());
    }

    @Override
    protected void onDestroy() {
        // A splash left with Back, or replaced by a recreated one, opens no screen.
        handler.removeCallbacksAndMessages(null);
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

    // --- BillingListener ---

    @Override
    public void onPurchaseSucceeded() {
        showToast(getString(R.string.thank_you_for_premium));
    }

    @Override
    public void onPremiumRestored() {
        // No action needed on the splash screen
    }

    @Override
    public void onPurchaseError(String errorMessage) {
        showToast(errorMessage);
    }

    // --- Private methods ---

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void saveLastRunTime() {
        // Stored under last_app_run_time as milliseconds since the epoch.
        Prefs.getInstance(this).putLong("last_app_run_time", System.currentTimeMillis());
    }

    void launchAfterDelay() {
        launchNextScreen();
    }

    private void launchNextScreen() {
        boolean tutorialSeen = Prefs.getInstance(this).getBoolean("tutorial_seen");
        Intent intent;
        // Only the board gets the data and extras; the tutorial path drops them.
        if (tutorialSeen) {
            intent = new Intent(getApplicationContext(), KanbanActivity.class);
            intent.setData(getIntent().getData());

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        } else {
            intent = new Intent(getApplicationContext(), TutorialActivity.class);
        }

        startActivity(intent);
        // Finishing removes the splash, so Back from the next screen does not return to it.
        finish();
    }
}
