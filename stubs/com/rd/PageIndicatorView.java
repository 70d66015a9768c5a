// Stand-in for PageIndicatorView (com.rd, not served): a row of dots, one per page of the ViewPager
// given to setViewPager, the current page's dot solid white.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private ViewPager pager;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) this.pager.removeOnPageChangeListener(this);
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        selection = pager.getCurrentItem();
        requestLayout();
    }

    public int getSelection() { return selection; }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize((int) (3 * radius * count()), widthSpec), resolveSize((int) (4 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0, n = count(); i < n; i++) {
            paint.setColor(i == selection ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(radius * (1.5f + 3 * i), getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    /**
     * The scroll offset is ignored here, so the solid dot jumps only once a page is selected; the
     * library's view can slide its selection along with the scroll when its interactive animation
     * is turned on.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
