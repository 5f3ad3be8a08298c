/*
 * Feeds the tutorial pager three fixed pages. getItem builds a PageFragment from the string ids at
 * the same index of TITLES and TEXTS. The fragment keeps those ids in its arguments, so
 * onCreateView can fill its two text views after recreation.
 */
package dev.bmax.pocketkanban.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.bmax.pocketkanban.R;

/**
 * The tutorial's pages, one for each board column: its name and what goes there.
 */
public class TaskStatePagerAdapter extends FragmentPagerAdapter {
  /**
   * TITLES and TEXTS are parallel arrays. getCount uses the length of TITLES, so both arrays must
   * stay the same length for getItem to index TEXTS.
   */
  private static final int[] TITLES = {
      R.string.tab_text_todo, R.string.tab_text_doing, R.string.tab_text_done};
  private static final int[] TEXTS = {
      R.string.tutorial_todo, R.string.tutorial_doing, R.string.tutorial_done};

  public TaskStatePagerAdapter(FragmentManager manager) {
    super(manager);
  }

  @Override
  public Fragment getItem(int position) {
    return PageFragment.newInstance(TITLES[position], TEXTS[position]);
  }

  @Override
  public int getCount() {
    return TITLES.length;
  }

  public static class PageFragment extends Fragment {

    /**
     * Resource ids are stored rather than strings, so the text is resolved for the current
     * configuration each time the view is built.
     */
    static PageFragment newInstance(int title, int text) {
      Bundle args = new Bundle();
      args.putInt("title", title);
      args.putInt("text", text);
      PageFragment fragment = new PageFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.tutorial_page, container, false);
      ((TextView) view.findViewById(R.id.tv_tutorial_title)).setText(getArguments().getInt("title"));
      ((TextView) view.findViewById(R.id.tv_tutorial_text)).setText(getArguments().getInt("text"));
      return view;
    }
  }
}
