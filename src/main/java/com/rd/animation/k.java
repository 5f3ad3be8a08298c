/*
 * Animates two integer values, h and i_2, in two back-to-back halves and passes both to b.b after
 * every frame. a(int, int, int, boolean) stores the center, radius and reverse flag, seeds the two
 * values and rebuilds c_3 as a sequential AnimatorSet, but only when an input has changed.
 * b(float) then moves that set by hand, sharing a_4 scaled by progress among the child animators
 * in order.
 */
package com.rd.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class k extends com.rd.a.a {

    /**
     * Last center x, center y, radius and reverse flag that were accepted. They start at 0, 0, 0
     * and false, so a first call with exactly those values counts as unchanged and builds nothing.
     */
    int d;
    int e;
    int f;
    boolean g;

    int h;
    int i_2;

    public k(j.a listener) {
        super(listener);
    }

    @Override
    public Animator a() {
        return d();
    }

    /**
     * The reverse argument together with g picks which value this animator writes. With g false, a
     * forward animator writes h and a reversed one writes i_2, and g true swaps them. The other
     * value keeps its last level.
     */
    ValueAnimator a(int start, int end, long duration, final boolean reverse) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                if (!reverse) {
                    if (g) {
                        i_2 = value;
                    } else {
                        h = value;
                    }
                } else {
                    if (g) {
                        h = value;
                    } else {
                        i_2 = value;
                    }
                }
                b.b(h, i_2);
            }
        });

        return valueAnimator;
    }

    @Override
    public com.rd.a.a a(long duration) {
        return c(duration);
    }

    /**
     * Each axis runs from center minus radius to center plus radius, swapped when reversed. For
     * d=100, e=40, f=10 and not reversed, the fields become a=90, b=30, c=110 and d=50.
     */
    a a(boolean reversed) {
        int startX;
        int startY;
        int endX;
        int endY;

        if (reversed) {
            startX = d + f;
            startY = e + f;

            endX = d - f;
            endY = e - f;
        } else {
            startX = d - f;
            startY = e - f;

            endX = d + f;
            endY = e + f;
        }

        return new a(startX, startY, endX, endY);
    }

    class a {
        final int a;
        final int b;
        final int c;
        final int d;

        a(int a, int b, int c, int d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }
    }

    public k a(int centerX, int centerY, int radius, boolean reverse) {
        // Repeated calls with the same inputs keep the existing set and its current progress.
        if (b(centerX, centerY, radius, reverse)) {
            c_3 = d();

            this.d = centerX;
            this.e = centerY;
            this.f = radius;
            this.g = reverse;

            h = centerX - radius;
            i_2 = centerX + radius;

            a bounds = a(g);
            // Each half gets a_4 / 2, so the two halves together span the a_4 that b(float) scales
            // by progress.
            long duration = a_4 / 2;

            ValueAnimator animator1 = a(bounds.a, bounds.b, duration, false);
            ValueAnimator animator2 = a(bounds.c, bounds.d, duration, true);

            ((AnimatorSet) c_3).playSequentially(animator1, animator2);
        }

        return this;
    }

    /**
     * With a_4 = 400 and progress 0.75, playTime is 300. The first 200 ms child is set to 200 and
     * the second to the remaining 100. A negative playTime pins every child at 0. Children without
     * values are skipped but still use up their share.
     */
    public k b(float progress) {
        if (c_3 != null) {
            long playTime = (long) (a_4 * progress);

            for (Animator animator : ((AnimatorSet) c_3).getChildAnimations()) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;

                long total = valueAnimator.getDuration();
                long animPlayTime = playTime;

                if (animPlayTime < 0) {
                    animPlayTime = 0;
                }

                if (animPlayTime < total) {
                    total = animPlayTime;
                }

                if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                    valueAnimator.setCurrentPlayTime(total);
                }

                playTime -= total;
            }
        }

        return this;
    }

    boolean b(int x, int y, int radius, boolean reverse) {
        return this.d != x || this.e != y || this.f != radius || this.g != reverse;
    }

    public k c(long duration) {
        super.a(duration);
        return this;
    }

    public AnimatorSet d() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        return animatorSet;
    }
}
