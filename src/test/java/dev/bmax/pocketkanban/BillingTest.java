/*
 * Checks premium handling through BillingManager and BillingClient's test purchase. Board tests
 * launch SplashActivity before KanbanActivity, then compare the premium flag with the drawer's
 * premium entry and the banner's visibility. Upgrade tests click the buy button and read every
 * text shown on the upgrade screen.
 */
package dev.bmax.pocketkanban;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.act.SplashActivity;
import dev.bmax.pocketkanban.act.UpgradeActivity;
import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.inapp.BillingClient;
import dev.bmax.pocketkanban.inapp.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTest {
    private static final String SKU = "dev.bmax.pocketkanban.premium";

    private KanbanActivity launchBoard() {
        // The splash is set up first, as on a real launch, before the board is built.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return Robolectric.buildActivity(KanbanActivity.class).setup().get();
    }

    @Test
    public void unpaidLaunchKeepsPremiumEntryAndBanner() {
        KanbanActivity board = launchBoard();
        // With no test purchase, the user stays unpaid: the drawer keeps its premium entry and the
        // banner stays visible.
        assertFalse(BillingManager.getInstance(app).isPremium());
        assertNotNull(((NavigationView) board.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_premium));
        assertEquals(View.VISIBLE, board.findViewById(R.id.banner_kanban).getVisibility());
    }

    @Test
    public void verifiedPurchaseMakesNextLaunchPremium() {
        // A purchase of the premium SKU carrying the payload these tests expect to pass
        // verification. On the next launch the premium entry should be gone and the banner hidden.
        BillingClient.setTestPurchase(new Purchase(SKU, "token", "DEVELOPER_PAYLOAD_PLACEHOLDER"));
        KanbanActivity board = launchBoard();
        assertTrue(BillingManager.getInstance(app).isPremium());
        assertNull(((NavigationView) board.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_premium));
        assertEquals(View.GONE, board.findViewById(R.id.banner_kanban).getVisibility());
    }

    private static String buy() {
        // Builds a fresh upgrade screen for each attempt and collects the texts under its root
        // view after idling, so messages posted to the main looper are included.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.fab_upgrade).performClick();
        idle(0);
        return texts(upgrade.findViewById(R.id.cl_upgrade_root_view));
    }

    @Test
    public void upgradeShowsPurchaseOutcome() {
        // Three attempts in order. No purchase gives the unavailable message, a purchase with
        // another payload is rejected as not verified, and the expected payload shows the
        // thank-you text. Premium is off until the last step.
        assertTrue(buy().contains("Billing is unavailable"));
        assertFalse(BillingManager.getInstance(app).isPremium());

        BillingClient.setTestPurchase(new Purchase(SKU, "token", "other payload"));
        assertTrue(buy().contains(app.getString(R.string.message_not_verified)));
        assertFalse(BillingManager.getInstance(app).isPremium());

        BillingClient.setTestPurchase(new Purchase(SKU, "token", "DEVELOPER_PAYLOAD_PLACEHOLDER"));
        assertTrue(buy().contains(app.getString(R.string.thank_you_for_premium)));
        assertTrue(BillingManager.getInstance(app).isPremium());
    }

    @Test
    public void upgradeBackOpensNewBoard() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // Back on the upgrade screen should start KanbanActivity and finish the upgrade screen
        // itself.
        upgrade.onBackPressed();
        assertEquals(KanbanActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        assertTrue(upgrade.isFinishing());
    }
}
