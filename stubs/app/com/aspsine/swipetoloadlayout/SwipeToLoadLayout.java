// Stand-in written for this project; replaces com.aspsine:SwipeToLoadLayout's SwipeToLoadLayout.
// Not the original library: no header/footer views, no animations. It wraps one target view
// (the child with id "swipe_target", else the first child), a downward drag at the top starts
// refreshing and an upward drag at the bottom starts loading more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    private final int dragThreshold;
    private float downY;
    private boolean tracking;     // a gesture is in progress
    private boolean gestureTaken; // this gesture started refresh/load more; the target got CANCEL

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragThreshold = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            this.refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (!refreshing) {
            this.refreshing = false;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && !this.loadingMore) {
            this.loadingMore = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (!loadingMore) {
            this.loadingMore = false;
        }
    }

    private View getTarget() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        if (id != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getId() == id) {
                    return getChildAt(i);
                }
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View target = getTarget();
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isTarget = child == target;
            child.measure(MeasureSpec.makeMeasureSpec(isTarget ? w : 0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(isTarget ? h : 0, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == target) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * Watches every event of a gesture (so a target that calls requestDisallowInterceptTouchEvent
     * cannot hide it); drags that do not qualify go to the target unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            tracking = true;
            gestureTaken = false;
        }
        if (gestureTaken) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                tracking = false;
                gestureTaken = false;
            }
            return true;
        }
        if (tracking && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && checkDrag(ev.getY() - downY)) {
            gestureTaken = action == MotionEvent.ACTION_MOVE;
            tracking = gestureTaken;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep receiving the gesture even when the target does not take ACTION_DOWN.
        return isEnabled() || super.onTouchEvent(event);
    }

    /** Starts refreshing / loading more if the drag qualifies; returns true if it did. */
    private boolean checkDrag(float dy) {
        View target = getTarget();
        if (!isEnabled() || target == null || refreshing || loadingMore) {
            return false;
        }
        if (dy > dragThreshold && !target.canScrollVertically(-1)) {
            setRefreshing(true);
            return true;
        }
        if (-dy > dragThreshold && !target.canScrollVertically(1)) {
            setLoadingMore(true);
            return true;
        }
        return false;
    }
}
