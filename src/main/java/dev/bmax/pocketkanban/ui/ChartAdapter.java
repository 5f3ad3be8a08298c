/*
 * Draws a bar chart in a RecyclerView, one labelled bar for each ChartEntry. setBars stores the
 * list and finds the largest amount. Each bind then sets the bar's height as a share of its
 * PercentRelativeLayout parent, relative to that maximum, with a minimum share. setBars has to run
 * before the adapter is queried, since getItemCount reads the list.
 */
package dev.bmax.pocketkanban.ui;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import dev.bmax.pocketkanban.R;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> {
  private List<ChartEntry> bars;
  /**
   * The largest amount in the current list, or 0 when the list is empty or has no amount above 0.
   */
  private float maxAmount;

  public static class ChartEntry {
    final String label;
    final int amount;

    public ChartEntry(String label, int amount) {
      this.label = label;
      this.amount = amount;
    }
  }

  public static class ChartViewHolder extends RecyclerView.ViewHolder {
    TextView amountView;
    FrameLayout barView;
    TextView labelView;

    public ChartViewHolder(View itemView) {
      super(itemView);
      amountView = (TextView) itemView.findViewById(R.id.tv_chart_amount);
      barView = (FrameLayout) itemView.findViewById(R.id.fl_chart_bar);
      labelView = (TextView) itemView.findViewById(R.id.tv_chart_period);
    }
  }

  /**
   * The shared inflate step that onCreateViewHolder delegates to; the view type is not used.
   */
  public ChartViewHolder createChartViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.chart_item, parent, false);
    return new ChartViewHolder(view);
  }

  public void bindChartBar(ChartViewHolder holder, int position) {
    final ChartEntry entry = bars.get(position);
    holder.labelView.setText(entry.label);
    holder.amountView.setText(String.valueOf(entry.amount));
    // The cast relies on chart_item placing the bar inside a PercentRelativeLayout.
    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) holder.barView.getLayoutParams();
    // maxAmount is a float, so this divides in floating point. Bars never go below 15%: with a
    // maximum of 20, an amount of 2 gives 0.1, raised to 0.15, while 20 gives 1.0. With no amount
    // above 0, every bar takes 0.15.
    float percentage = maxAmount > 0 ? Math.max(entry.amount / maxAmount, 0.15f) : 0.15f;
    // The percent info is changed in place, and setLayoutParams then applies it to the bar.
    params.getPercentLayoutInfo().heightPercent = percentage;
    holder.barView.setLayoutParams(params);
  }

  public void setBars(List<ChartEntry> bars) {
    this.bars = bars;
    // Reset before the scan, so the maximum comes only from this list and negative amounts leave
    // it at 0.
    maxAmount = 0f;
    for (ChartEntry bar : this.bars) {
      if (bar.amount > maxAmount) {
        maxAmount = bar.amount;
      }
    }
  }

  @Override // RecyclerView.Adapter
  public int getItemCount() {
    return bars.size();
  }

  @Override // RecyclerView.Adapter
  public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createChartViewHolder(parent, viewType);
  }

  @Override // RecyclerView.Adapter
  public void onBindViewHolder(ChartViewHolder holder, int position) {
    bindChartBar(holder, position);
  }
}
