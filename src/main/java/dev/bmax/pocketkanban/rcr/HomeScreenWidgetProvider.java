/*
 * Drives the home screen widget. For each widget id, onUpdate builds a RemoteViews whose list
 * lv_cards is filled by HomeScreenWidgetService, and clicking a row or the widget opens the app's
 * launch intent carrying start_tab 1. refreshWidgets is a static entry point that makes every
 * placed instance of this provider reload its list data.
 */
package dev.bmax.pocketkanban.rcr;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.srv.HomeScreenWidgetService;

public class HomeScreenWidgetProvider extends AppWidgetProvider {

    public static void refreshWidgets(Context context) {
        AppWidgetManager                mgr = AppWidgetManager.getInstance(context);
        ComponentName      cardsWidgetName = new ComponentName(context, HomeScreenWidgetProvider.class);
        // Triggers the list factory's onDataSetChanged for all ids of this provider, and with no
        // widgets placed the id array is empty.
        mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cardsWidgetName), R.id.lv_cards);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, HomeScreenWidgetService.class);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            // The intent names the service whose factory supplies the list rows.
            views.setRemoteAdapter(R.id.lv_cards, intent);
            // tv_empty is shown whenever the adapter reports zero items.
            views.setEmptyView(R.id.lv_cards, R.id.tv_empty);

            // The PendingIntent template for the cards' items
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assert launchIntent != null;
            // The launched activity receives the tab to open through the start_tab extra.
            launchIntent.putExtra("start_tab", 1);
            PendingIntent pendingLaunchIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            // On a row click, that row's fill-in intent, which carries selected_item_position, is
            // merged into this template.
            views.setPendingIntentTemplate(R.id.lv_cards, pendingLaunchIntent);
            // on a click on the widget itself, the same intent as for the items in the list is being used
            views.setOnClickPendingIntent(R.id.root_view, pendingLaunchIntent);

            // Each widget id gets its own RemoteViews built from the same layout.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
