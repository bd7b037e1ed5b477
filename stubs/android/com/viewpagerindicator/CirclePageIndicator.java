/*
 * Stand-in for the ViewPagerIndicator library's CirclePageIndicator, which is built against the
 * old support-library ViewPager. This small View does the same job for androidx's ViewPager with
 * the members Dashboard uses.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per page of its ViewPager, in a centred row, with the current page's circle
 * filled. It follows the pager's page changes and passes them on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pageStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pageStrokePaint.setStyle(Paint.Style.STROKE);
        pageStrokePaint.setStrokeWidth(density);
        pageStrokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * @param radius the radius of each circle, in pixels
     */
    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Follows view's pages from now on, starting at its current item. Setting the same pager
     * again only redraws, for an adapter that changed.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            invalidate();
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /**
     * The listener is told of every page change of the pager, after the indicator has moved.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each circle takes a diameter and is followed by a gap of one radius.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + pageStrokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        float step = 3 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                canvas.drawCircle(cx, cy, radius - pageStrokePaint.getStrokeWidth() / 2, pageStrokePaint);
            }
        }
    }
}
