/*
 * Builds a scrollable row of TextView tabs, one per page of a ViewPager's adapter, and keeps the
 * row in step with the pager. setViewPager registers PageListener and calls notifyDataSetChanged,
 * which rebuilds the tabs and resets the positions. After that, onPageScrolled updates
 * currentPosition and currentPositionOffset, scrolls the strip and redraws. onPageSelected
 * recolours the tabs, and the idle state snaps everything to the pager's current page. onDraw
 * paints a thin underline across the row and a thicker indicator under the current tab, which
 * slides toward the next tab during a swipe.
 */
package com.example.administrator.bathe.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.R;

/**
 * ViewPager的标签栏
 * A row of tab titles taken from the pager adapter's getPageTitle. A tap selects the page, and
 * the current page's tab is highlighted and underlined as the pager moves.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * One instance, so setViewPager can detach it from an earlier pager before attaching it to the
     * new one.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * Count of tabs built; the loops read that many children of tabsContainer, so the two must
     * match.
     */
    private int tabCount;
    /**
     * 当前页和滑动偏移，用来画下划线
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the swipe from currentPosition toward the next page.
     */
    private float currentPositionOffset = 0f;
    /**
     * 选中的页
     */
    private int selectedPosition = 0;

    private Paint rectPaint = new Paint();
    private int indicatorColor;
    /**
     * Black at alpha 0x1A, a faint line.
     */
    private int underlineColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int textSize;
    private int tabTextColor;
    private int selectedTabTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the tabs to the strip's width when they are narrower.
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        // In sp; addTab applies it.
        textSize = 15;
        indicatorColor = context.getResources().getColor(R.color.mcolor);
        selectedTabTextColor = indicatorColor;
        tabTextColor = context.getResources().getColor(R.color.black);

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(int value) {
        // Converts dp to whole pixels, truncated: at density 3, dp(16) is 48px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Attaches the strip to the pager and rebuilds the tabs from its adapter's titles; called
     * again after a title changes.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from any earlier pager so it no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have an adapter when this runs.
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab.
            addTab(i, title == null ? "" : title.toString());
        }
        // Starts in step with the page the pager is showing, which need not be the first one.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own position, so a tap selects that tab's page.
                pager.setCurrentItem(position);
            }
        });
        // With weight 1 and fillViewport, narrow tabs share the spare width; if the tabs are wider
        // than the strip, it scrolls.
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Centres the tab, plus the offset, in the strip. With the tab at left 300 and width
            // 100, a strip 400 wide and offset 0, this is scrollTo(300 - 200 + 50) = 150;
            // HorizontalScrollView clamps values out of range.
            scrollTo(child.getLeft() + offset - getWidth() / 2 + child.getWidth() / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without tabs there is nothing to underline; edit mode skips drawing in the layout
        // preview.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 下划线
        rectPaint.setColor(underlineColor);
        // Spans the container's width, which can exceed the strip's when it scrolls.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 当前标签下的指示条，滑动时移向下一个标签
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe both edges blend linearly toward the next tab: with offset 0.25, the
        // current tab at 0..100 and the next at 100..250, the line runs from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores pages beyond the tabs that were built.
            if (position >= tabCount) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Scrolling by the same fraction of the tab's width keeps the strip moving with the
            // swipe.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the swipe settles, the indicator snaps to the pager's page with no offset, so
            // it sits fully under the page shown.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        }
    }
}
