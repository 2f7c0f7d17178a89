// Stand-in for the AndroidSwipeLayout library, which no registry reached here serves: just what
// the app uses, written from its callers.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose last child (the surface) slides left on a horizontal swipe to show the first
 * child (the actions) behind it. It stays open past half the actions' width, and closes
 * otherwise.
 */
public class SwipeLayout extends FrameLayout {
    private final int slop;
    private float downX;
    private boolean open;
    BaseSwipeAdapter adapter;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getChildAt(0).getWidth();
        float x = Math.max(-width, Math.min(0, event.getX() - downX - (open ? width : 0)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                getChildAt(getChildCount() - 1).setTranslationX(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (x < -width / 2f) {
                    open();
                } else {
                    close();
                }
                break;
        }
        return true;
    }

    public void open() {
        getChildAt(getChildCount() - 1).setTranslationX(-getChildAt(0).getWidth());
        open = true;
        if (adapter != null) {
            adapter.onOpen(this);
        }
    }

    public void close() {
        getChildAt(getChildCount() - 1).setTranslationX(0);
        open = false;
    }

    public boolean isOpen() {
        return open;
    }
}
