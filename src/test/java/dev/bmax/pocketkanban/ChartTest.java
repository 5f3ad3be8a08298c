/*
 * Checks the chart screen that is built from saved task logs. logs() writes CREATED log rows for a
 * day, start() opens ChartActivity, and bar() reads a text from a rendered bar by adapter
 * position. The tests cover per-day bars with the newest first, switching the period spinner to
 * monthly totals, the empty view for a state without entries, and the minimum bar height. Each
 * test saves its logs before calling start().
 */
package dev.bmax.pocketkanban;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import dev.bmax.pocketkanban.act.ChartActivity;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ChartTest extends AppTest {

    /**
     * Saves count identical logs for one "yyyy-MM-dd" day under task id 1. The year is the first
     * four characters, so "2026-03-01" gives "2026", and the month is TaskRepository.monthFormat
     * applied to the parsed date. A malformed day makes parse throw ParseException.
     */
    private static void logs(String day, int count) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < count; i++) {
            TaskRepository.saveTaskLog(new TaskLog(null, 1, day.substring(0, 4),
                    TaskRepository.monthFormat.format(format.parse(day)), day, format.parse(day), TaskState.CREATED));
        }
    }

    private static ChartActivity start() {
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        idle(0);
        return chart;
    }

    private static String bar(ChartActivity chart, int position, int id) {
        RecyclerView bars = (RecyclerView) chart.findViewById(R.id.rv_chart);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so an
        // off-screen or out-of-range position ends in NullPointerException here.
        return ((TextView) bars.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void countsPerDayNewestFirstThenPerMonth() throws Exception {
        logs("2026-03-01", 2);
        logs("2026-03-04", 1);
        ChartActivity chart = start();
        // Two distinct days give two bars.
        assertEquals(2, ((RecyclerView) chart.findViewById(R.id.rv_chart)).getAdapter().getItemCount());
        // Position 0 holds 03/04, the later day with one log, so newer days come first. The two
        // logs of 03/01 follow at position 1.
        assertEquals("03/04", bar(chart, 0, R.id.tv_chart_period));
        assertEquals("1", bar(chart, 0, R.id.tv_chart_amount));
        assertEquals("03/01", bar(chart, 1, R.id.tv_chart_period));
        assertEquals("2", bar(chart, 1, R.id.tv_chart_amount));

        ((Spinner) chart.findViewById(R.id.spn_chart_period)).setSelection(1);
        // Spinner position 1 folds both March days into one bar, whose amount is 2 + 1 = 3.
        idle(0);
        assertEquals(1, ((RecyclerView) chart.findViewById(R.id.rv_chart)).getAdapter().getItemCount());
        assertEquals("Mar", bar(chart, 0, R.id.tv_chart_period));
        assertEquals("3", bar(chart, 0, R.id.tv_chart_amount));
    }

    @Test
    public void stateWithoutEntriesShowsEmptyView() throws Exception {
        logs("2026-03-01", 1);
        ChartActivity chart = start();
        ((Spinner) chart.findViewById(R.id.spn_chart_state)).setSelection(2);
        // The only saved log is CREATED, so the state at position 2 of the state spinner has no
        // entries. The list is hidden and the empty text is shown instead.
        idle(0);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.tv_chart_empty).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.rv_chart).getVisibility());
    }

    @Test
    public void smallBarsKeepFifteenPercent() throws Exception {
        // The 10-log day is older, so the 1-log day 03-02 sits at position 0. Its true share of
        // 1/10 = 10% is raised to 15%, while the largest day fills 100%.
        logs("2026-03-01", 10);
        logs("2026-03-02", 1);
        ChartActivity chart = start();
        RecyclerView bars = (RecyclerView) chart.findViewById(R.id.rv_chart);
        View small = bars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_chart_bar);
        View large = bars.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_chart_bar);
        assertEquals(0.15f, ((PercentRelativeLayout.LayoutParams) small.getLayoutParams())
                .getPercentLayoutInfo().heightPercent, 0.001f);
        assertEquals(1f, ((PercentRelativeLayout.LayoutParams) large.getLayoutParams())
                .getPercentLayoutInfo().heightPercent, 0.001f);
    }
}
