/*
 * Builds one bold TextView tab per ViewPager page inside an inner TabStrip, which scrolls
 * horizontally. setViewPager fills the strip and registers a PageListener. As pages scroll, the
 * listener moves the strip's bar and the scroll position, and it marks the selected tab. TabStrip
 * keeps the left page and the fraction scrolled towards the next one, and draws a bar that slides
 * between the two tabs. setDistributeEvenly only takes effect if it is called before setViewPager.
 * Colours can be set at any time.
 */
package com.alvinix.cisme.antivirus.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled with the adapter's getPageTitle. Tapping a
 * tab selects its page; a bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; child i is the tab of page i, which selectTab, scrollToTab and
     * onDraw rely on.
     */
    private final TabStrip tabStrip;
    /**
     * Read only while setViewPager builds the tab layout params.
     */
    private boolean distributeEvenly;
    /**
     * Kept for TabClickListener, which switches this pager.
     */
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are narrower, so evenly spread
        // tabs have that width to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** With true, the tabs share the width equally; set it before setViewPager. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Colours of the selection bar, used in turn by tab position. */
    public void setSelectedIndicatorColors(int... colors) {
        // With an empty array no bar is drawn.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped, so a second call rebuilds the row for the new pager.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            // With no pager or no adapter the strip stays empty.
            return;
        }
        viewPager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp on every side of a tab, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new TabClickListener(i));
            // Zero width with weight 1 gives each tab an equal share; otherwise a tab is as wide
            // as its title plus padding.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
        // Places the bar under the current page before any scroll event arrives.
        tabStrip.setPosition(viewPager.getCurrentItem(), 0);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Marks only the tab at position as selected, so state-dependent colours or drawables
            // on the tabs can show which one it is.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Puts the tab's left edge, moved by the offset fraction of its width, at the view's
            // left edge; a tab at 300 px that is 200 px wide, with offset 0.5, gives scrollX 400.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private final class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The pager then calls PageListener.onPageSelected, which marks the tab.
            viewPager.setCurrentItem(position);
        }
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, the value of SCROLL_STATE_IDLE, until the first state change is reported.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left; positionOffset runs from 0 to 1 towards the next
            // page.
            tabStrip.setPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // A jump without scrolling reports no scroll events, so the bar is moved here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setPosition(position, 0);
                scrollToTab(position, 0);
            }
        }
    }

    /** The tabs, with the selection bar drawn along their bottom edge. */
    private static final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int barHeight;
        /**
         * Package-visible so setSelectedIndicatorColors can replace it; empty until then.
         */
        int[] colors = new int[0];
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared.
            setWillNotDraw(false);
            // A bar 3 dp high, e.g. 6 px at density 2.
            barHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void setPosition(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            // No bar without a tab at the position or without colours.
            if (tab == null || colors.length == 0) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            // Between two pages the bar slides from one tab towards the next.
            if (offset > 0 && next != null) {
                // Linear blend: at offset 0.25, with the current left at 0 and the next left at
                // 200, left becomes 50.
                left = (int) (offset * next.getLeft() + (1 - offset) * left);
                right = (int) (offset * next.getRight() + (1 - offset) * right);
            }
            // Colours cycle by the left page's index; with 2 colours, position 3 uses colors[1].
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - barHeight, right, getHeight(), paint);
        }
    }
}
