package dev.bmax.pocketkanban.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Exact Behavior for scrolling views for the layout with {@link AppBarLayout}.
 * It's a subclass of {@link AppBarLayout.ScrollingViewBehavior}
 */
public class ExactScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Returns the first AppBarLayout among the dependencies, or null if there is none.
     */
    private View findAppBarLayout(List<View> dependencies) {

        for (int i = 0, z = dependencies.size(); i < z; i++) {

            View view = dependencies.get(i);
            if (view instanceof AppBarLayout) {
                return view;
            }
        }
        return null;
    }

    /**
     * @return true if the child was measured here
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                             int parentWidthMeasureSpec, int widthUsed,
                                             int parentHeightMeasureSpec, int heightUsed) {

        // Views with a fixed height keep the default measurement.
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {

            // If the child's height is set to match_parent/wrap_content then measure it
            // with the height left below the app bar

            final List<View> dependencies = parent.getDependencies(child);
            if (!dependencies.isEmpty()) {
                final View header = findAppBarLayout(dependencies);

                if (header != null && ViewCompat.isLaidOut(header)) {
                    if (ViewCompat.getFitsSystemWindows(header)) {
                        ViewCompat.setFitsSystemWindows(child, true);
                    }

                    int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);

                    // A size of 0, as with an unspecified spec, falls back to the parent's current
                    // height.
                    if (availableHeight == 0) {
                        availableHeight = parent.getHeight();
                    }

                    int height = availableHeight;
                    int headerHeight = header.getMeasuredHeight();

                    // For example, a 1920 px parent with a 168 px app bar leaves 1752 px for the
                    // child.
                    height -= headerHeight;

                    // MATCH_PARENT gets exactly the remaining height, while WRAP_CONTENT gets it
                    // as an upper limit.
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(height, (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST), heightUsed);
                    // True tells the parent that the child is already measured.
                    return true;
                }
            }
        }

        // Let the parent handle it as normal
        return false;
    }
}
