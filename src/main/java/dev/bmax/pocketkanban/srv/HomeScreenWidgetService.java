/*
 * Supplies the rows of the home screen widget list. The factory loads STARTED tasks from
 * TaskRepository whenever the widget's data is marked changed and renders each task as one text
 * row. onCreate initialises the repository before onDataSetChanged queries it. Until the first
 * reload the list is empty, so getCount returns 0.
 */
package dev.bmax.pocketkanban.srv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskState;

import java.util.Collections;
import java.util.List;

public class HomeScreenWidgetService extends RemoteViewsService {
    // only cards in this state are shown in the widget
    final static TaskState startState = TaskState.STARTED;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call creates a new factory bound to the application context.
        return new CardsViewFactory(this.getApplicationContext());
    }

    static class CardsViewFactory implements RemoteViewsService.RemoteViewsFactory {
        private Context context;
        /**
         * Starts empty so that getCount works before the first reload.
         */
        private List<TaskInfo> cards = Collections.emptyList();
        private int cardColor;
        private String packageName;

        CardsViewFactory(Context context) {
            this.context = context;
            this.packageName = context.getPackageName();
            // The colour is resolved once, when the factory is constructed.
            this.cardColor = ActivityCompat.getColor(context, R.color.default_card_background);
        }

        public int getCount() {
            return cards.size();
        }

        public long getItemId(int pos) {
            // The row position doubles as the item id.
            return pos;
        }

        public RemoteViews getLoadingView() {
            return null; // we use the standard loading view
        }

        public RemoteViews getViewAt(int pos) {
            TaskInfo card = cards.get(pos);

            RemoteViews views = new RemoteViews(packageName, R.layout.item_appwidget);
            views.setTextViewText(R.id.tv_task, card.getText());
            // Tasks have no color of their own, so every row gets default_card_background.
            views.setInt(R.id.tv_task, "setBackgroundColor", cardColor);

            Bundle extras = new Bundle();
            // The position travels in the fill-in intent that is merged into the provider's launch
            // template, so the launched activity can see which row was tapped.
            extras.putInt("selected_item_position", pos);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            views.setOnClickFillInIntent(R.id.tv_task, fillInIntent);

            return views;
        }

        public int getViewTypeCount() {
            // Every row uses item_appwidget, so there is only one view type.
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        public void onCreate() {
            TaskRepository.ensureInit(context);
        }

        // reloads the cards of the widget's state from the database
        public void onDataSetChanged() {
            // Replaces the whole list, and getViewAt then indexes into it at positions 0 through
            // size minus 1.
            cards = TaskRepository.listTasksByState(startState);
        }

        public void onDestroy() {
            cards.clear();
        }
    }
}
