/*
 * Holds a styleable attribute table for PageIndicatorView. The 16-entry int array lists the
 * attribute resource ids in a fixed order. Each PageIndicatorView_piv_* constant, numbered 0
 * through 15, is the position of one attribute inside that array.
 */
package com.rd.b;

public final class a {
    public static final class a_2 {

        public static final int[] PageIndicatorView = {
                2130968830,
                2130968831,
                2130968832,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837,
                2130968838,
                2130968839,
                2130968840,
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845
        };

        /**
         * These indices are positions in the array above, not resource ids. Reordering the array
         * without renumbering them would map each name to a different entry.
         */
        public static final int PageIndicatorView_piv_animationDuration = 0;
        public static final int PageIndicatorView_piv_animationType = 1;
        public static final int PageIndicatorView_piv_autoVisibility = 2;
        public static final int PageIndicatorView_piv_count = 3;
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        public static final int PageIndicatorView_piv_interactiveAnimation = 5;
        public static final int PageIndicatorView_piv_orientation = 6;
        public static final int PageIndicatorView_piv_padding = 7;
        public static final int PageIndicatorView_piv_radius = 8;
        public static final int PageIndicatorView_piv_rtl_mode = 9;
        public static final int PageIndicatorView_piv_scaleFactor = 10;
        public static final int PageIndicatorView_piv_select = 11;
        public static final int PageIndicatorView_piv_selectedColor = 12;
        public static final int PageIndicatorView_piv_strokeWidth = 13;
        public static final int PageIndicatorView_piv_unselectedColor = 14;
        public static final int PageIndicatorView_piv_viewPager = 15;

    }

}
