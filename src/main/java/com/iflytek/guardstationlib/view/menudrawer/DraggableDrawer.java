/*
 * Adds dragging and animated opening and closing to a MenuDrawer by driving the current
 * offsetPixels through two scrollers. animateOffsetTo picks a duration and hands off to
 * startOffsetAnimation. updateMenuScroll then steps the menu scroller on each animation frame
 * until finishMenuScroll snaps to the target and sets the resting state. The offset scroller,
 * prepared by subclasses in initOffsetScroller, runs a peek animation that ends at offset 0 and
 * may repeat after holdDelay. Drawer states here are 0 and 8 at rest, 4 while the offset grows and
 * 1 while it shrinks; hardware layers stay on only while an animation runs.
 */
package com.iflytek.guardstationlib.view.menudrawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import unnamed.DrawerScroller;
import unnamed.OffsetInterpolator;
import unnamed.ViewHelper;

/*
 * An implementation of drawer that supports dragging to open/close
 */
public abstract class DraggableDrawer extends MenuDrawer {

    /** Interpolator used for peeking animation */
    private static final Interpolator sInterpolator = new OffsetInterpolator();

    /** Touch slop from the view configuration */
    protected int touchSlop;

    /** Whether a drag is in progress */
    protected boolean dragging;

    /** Initial touch position */
    protected float initialMotionY;

    /**
     * Scroller used while toggling the menu
     */
    private DrawerScroller menuScroller;

    /** Used for animating offset */
    protected DrawerScroller offsetScroller;

    /** Restarts the offset animation once the hold delay has passed */
    private Runnable holdRunnable;

    /** Delay in animating we hold for; irrelevant if this is 0. */
    protected long holdDelay;

    /** Size of drawer if shown peeking over menu. */
    protected int peekSize;

    /** Indicates whether we are currently animating */
    protected boolean animating;

    /** Runnable used when animating offset */
    protected final Runnable offsetRunnable = new Runnable() {
        @Override
        public void run() {
            updateOffsetScroll();
        }
    };

    /**
     * Tracks whether hardware layers are currently set, so enabling and disabling each change the
     * layer types only once.
     */
    protected boolean layersEnabled;

    /** Last touch position */
    protected float lastMotionX = -1;
    /**
     * Both start at -1, before any touch position has been recorded.
     */
    protected float lastMotionY = -1;

    /** Indicates whether dragging is enabled */
    protected boolean enabled = true;

    /** ID of the active pointer. This is used to retain consistency during drags/flings if multiple pointers are used. */
    protected int activePointerId = -1;

    /** Runnable used when animating menu scrolling */
    private final Runnable scrollerRunnable = new Runnable() {
        @Override
        public void run() {
            updateMenuScroll();
        }
    };

    /**
     * endDrag recycles and clears this tracker, so a new one is needed for each drag.
     */
    protected VelocityTracker velocityTracker;

    /** Maximum fling velocity from the view configuration */
    protected int maxVelocity;

    protected float initialMotionX;

    DraggableDrawer(Activity activity, int dragMode) {
        super(activity, dragMode);
    }

    /**
     * @param context Context
     */
    public DraggableDrawer(Context context) {
        super(context);
    }

    public DraggableDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initDrawer(context, attrs, defStyleAttr);

        // The slop and the fling limit come from ViewConfiguration already scaled for the display
        // density.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();

        menuScroller = new DrawerScroller(context, MenuDrawer.scrollInterpolator);
        offsetScroller = new DrawerScroller(context, sInterpolator);

        // The peek range is 3 dp converted to pixels; isInPeekRange compares the absolute offset
        // with it.
        peekSize = dpToPx(3);
    }

    @Override
    public boolean isLayoutReversed() {
        return menuVisible;
    }

    @Override
    public void setMenuSize(int size) {
        menuSize = size;
        // While open or opening (state 8 or 4), the offset follows the new size so the menu stays
        // fully shown.
        if (drawerState == 8 || drawerState == 4) {
            setOffsetPixels(menuSize);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setTouchMode(int mode) {
        // The touch area is recomputed only when the mode actually changes.
        if (touchMode != mode) {
            touchMode = mode;
            updateTouchArea();
        }
    }

    protected void enableHardwareLayers() {
        // Layers are turned on only when supported, enabled by the setting and not already on.
        // setLayerType exists only from API 11.
        if (hardwareLayersSupported && hardwareLayersEnabled && !layersEnabled) {
            layersEnabled = true;
            if (Build.VERSION.SDK_INT >= 11) {
                contentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                menuContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    protected void disableHardwareLayers() {
        if (layersEnabled) {
            layersEnabled = false;
            if (Build.VERSION.SDK_INT >= 11) {
                contentContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                menuContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Ends a drag/scroll
     */
    protected void endDrag() {
        dragging = false;

        // The tracker is returned to its pool and the reference dropped, so no recycled object is
        // used again.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    protected void stopMenuAnimation() {
        // Removing the posted runnable stops further frames before the scroller is aborted.
        removeCallbacks(scrollerRunnable);
        menuScroller.abortAnimation();
        disableHardwareLayers();
    }

    private void finishMenuScroll() {
        menuScroller.abortAnimation();
        // After the abort, getFinalX still gives the target, so the offset snaps to where the
        // scroll was heading. The state then becomes 0 for a target of 0 and 8 otherwise.
        final int finalX = menuScroller.getFinalX();
        setOffsetPixels(finalX);
        setDrawerState(finalX == 0 ? 0 : 8);

        disableHardwareLayers();
    }

    /**
     * Cancel motion of the view.
     */
    @SuppressLint("NewApi")
	protected void cancelChildTouches() {
        final long now = SystemClock.uptimeMillis();
        // A single ACTION_CANCEL is sent to each child and to the content container so they drop
        // any touch in progress; the event is recycled afterwards.
        final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).dispatchTouchEvent(cancel);
        }
        contentContainer.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    protected void animateOffsetTo(int position, int velocity, boolean animate) {
        // Any drag and any peek animation are stopped first so that only this animation moves the
        // offset.
        endDrag();
        cancelAnimations();

        final int startX = (int) offsetPixels;
        final int dx = position - startX;

        // The listener is called before the animation starts; opening is reported only if the
        // drawer is not already open (state 8).
        if (position == 0) {
            animationListener.onAnimateToClosed();
        } else {
            if (drawerState != 8) {
                animationListener.onAnimateToOpen();
            }
        }

        // With no distance to cover or no animation requested, the offset and the resting state
        // are set at once.
        if (dx == 0 || !animate) {
            setOffsetPixels(position);
            setDrawerState(position == 0 ? 0 : 8);
            disableHardwareLayers();
            return;
        }

        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // With a velocity, the duration is four times the time needed to cover dx at that
            // speed: 300 px at 1500 px/s gives 4 × 200 = 800 ms. Without one, it scales with the
            // share of the menu covered: 150 of 300 gives 300 ms. Both results are capped at
            // maxAnimationDuration.
            duration = 4 * Math.round(1000f * Math.abs((float) dx / velocity));
        } else {
            final float distanceRatio = Math.abs((float) dx / menuSize);
            duration = (int) (600f * distanceRatio);
        }
        duration = Math.min(duration, maxAnimationDuration);

        startOffsetAnimation(position, duration);
    }

    protected void startOffsetAnimation(int position, int duration) {
        final int startX = (int) offsetPixels;
        final int dx = position - startX;

        // State 4 marks a growing offset and 1 a shrinking one; both branches start the same
        // scroll.
        if (dx > 0) {
            setDrawerState(4);
            menuScroller.startScroll(startX, 0, dx, 0, duration);
        } else {
            setDrawerState(1);
            menuScroller.startScroll(startX, 0, dx, 0, duration);
        }

        enableHardwareLayers();
        // The first step runs right away; updateMenuScroll posts every later step itself.
        updateMenuScroll();
    }

    @SuppressLint("NewApi")
	private void updateMenuScroll() {
        boolean keepGoing = menuScroller.computeScrollOffset();
        // Each frame sets the offset only if it changed and reposts itself until the current x
        // reaches the final x. Once the scroller stops or arrives, finishMenuScroll runs.
        if (keepGoing) {
            final int oldX = (int) offsetPixels;
            final int x = menuScroller.getCurrX();
            if (x != oldX) {
                setOffsetPixels(x);
            }

            if (x != menuScroller.getFinalX()) {
                if (Build.VERSION.SDK_INT >= 11) {
                    postOnAnimation(scrollerRunnable);
                }
                return;
            }
        }

        finishMenuScroll();
    }

    /**
     * Marks the peek as active, lets the subclass prepare the offset scroller, and then runs the
     * first frame.
     */
    protected void restartOffsetAnimation() {
        animating = true;
        initOffsetScroller();
        enableHardwareLayers();
        updateOffsetScroll();
    }

    @SuppressLint("NewApi")
	private void updateOffsetScroll() {
        boolean keepGoing = offsetScroller.computeScrollOffset();
        if (keepGoing) {
            final int oldX = (int) offsetPixels;
            final int x = offsetScroller.getCurrX();
            if (x != oldX) {
                setOffsetPixels(x);
            }

            // While the scroller is still running, the frame reposts itself and returns.
            if (!offsetScroller.isFinished()) {
                if (Build.VERSION.SDK_INT >= 11) {
                    postOnAnimation(offsetRunnable);
                }
                return;
            } else if (holdDelay > 0) {
                holdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        restartOffsetAnimation();
                    }
                };
                postDelayed(holdRunnable, holdDelay);
            }
        }
        finishOffsetAnimation();
    }

    private void finishOffsetAnimation() {
        offsetScroller.abortAnimation();
        setOffsetPixels(0);
        setDrawerState(0);
        disableHardwareLayers();
        animating = false;
    }

    protected void cancelAnimations() {
        // Removing both runnables stops pending peek restarts and frames; the menu scroll runnable
        // is left to stopMenuAnimation.
        removeCallbacks(holdRunnable);
        removeCallbacks(offsetRunnable);
        disableHardwareLayers();
        animating = false;
    }

    protected boolean isInPeekRange() {
        // At density 2, the 3 dp peek size is 6 px, so offsets from -6 to 6 count as in range.
        return Math.abs(offsetPixels) <= peekSize;
    }

    protected boolean canScrollDrawer(int dx, int dy, int x, int y) {
        View child;
        boolean isScrollable = false;
        // The drawer side decides between a horizontal and a vertical check. The content is tested
        // while the menu is hidden and the menu while it is shown, with the point made relative to
        // that child's left and to the content container's top.
        switch (getPosition()) {
            case RIGHT:
            case LEFT:
                if (!menuVisible)
                    child = contentContainer;
                else
                    child = menuContainer;
                isScrollable = canChildScrollHorizontally(child, false, dx, x - ViewHelper.getLeft(child), y - ViewHelper.getTop(contentContainer));
                break;
            case BOTTOM:
            case TOP:
                if (!menuVisible)
                    child = contentContainer;
                else
                    child = menuContainer;
                isScrollable = canChildScrollVertically(child, false, dy, x - ViewHelper.getLeft(child), y - ViewHelper.getTop(contentContainer));
                break;
        }
        return isScrollable;
    }

    /** Depending on if we are in the drawer or not, we check the x of the child model with or without offset. */
    protected boolean canChildScrollHorizontally(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            // Children are walked from last to first, and only those whose translated bounds
            // contain the point are searched, with the point made local to each.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                final int childLeft = child.getLeft() + getTranslationXCompat(child);
                final int childRight = child.getRight() + getTranslationXCompat(child);
                final int childTop = child.getTop() + getTranslationYCompat(child);
                final int childBottom = child.getBottom() + getTranslationYCompat(child);
                if (x >= childLeft && x < childRight && y >= childTop && y < childBottom) {
                    if (canChildScrollHorizontally(child, true, dx, x - childLeft, y - childTop)) {
                        return true;
                    }
                }
            }
        }

        // The outer call passes checkV false, so only descendants of the starting view are offered
        // to dragChecker.
        return checkV && dragChecker.canScroll(v, dx, x, y);
    }

    /** Depending on if we are in the drawer or not, we check the y of the child model with or without offset. */
    protected boolean canChildScrollVertically(View v, boolean checkV, int dx, int x, int y) {
        // This is the same walk as the horizontal check; the delta passed on is whatever came in
        // as dx, which canScrollDrawer sets to dy.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                final int childLeft = child.getLeft() + getTranslationXCompat(child);
                final int childRight = child.getRight() + getTranslationXCompat(child);
                final int childTop = child.getTop() + getTranslationYCompat(child);
                final int childBottom = child.getBottom() + getTranslationYCompat(child);
                if (x >= childLeft && x < childRight && y >= childTop && y < childBottom) {
                    if (canChildScrollVertically(child, true, dx, x - childLeft, y - childTop)) {
                        return true;
                    }
                }
            }
        }

        return checkV && dragChecker.canScroll(v, dx, x, y);
    }

    /**
     * Returns the velocity of a touch tracker for the active pointer.
     * Compatible with API levels below 8.
     *
     * @param velocityTracker Velocity tracker for a current drag.
     * @return X velocity.
     */
    @SuppressLint("NewApi")
	protected float getXVelocityCompat(VelocityTracker velocityTracker) {
        // From API 8 the velocity is read for the active pointer so another finger does not skew
        // the fling; earlier levels offer only the single-pointer call.
        if (Build.VERSION.SDK_INT >= 8) {
            return velocityTracker.getXVelocity(activePointerId);
        } else {
            return velocityTracker.getXVelocity();
        }
    }

    /**
     * Returns the velocity of a touch tracker for the active pointer.
     * Compatible with API levels below 8.
     *
     * @param velocityTracker Velocity tracker for a current drag.
     * @return Y velocity.
     */
    @SuppressLint("NewApi")
	protected float getYVelocityCompat(VelocityTracker velocityTracker) {
        if (Build.VERSION.SDK_INT >= 8) {
            return velocityTracker.getYVelocity(activePointerId);
        } else {
            return velocityTracker.getYVelocity();
        }
    }

    /** @return translationY value if supported, 0 otherwise (because it's not supported) */
    @SuppressLint("NewApi")
	private int getTranslationYCompat(View v) {
        // Translation exists only from API 11; earlier views cannot be translated, so 0 keeps the
        // bounds test exact.
        if (Build.VERSION.SDK_INT >= 11) {
            return (int) v.getTranslationY();
        }

        return 0;
    }

    /** @return translationX value if supported, 0 otherwise (because it's not supported) */
    @SuppressLint("NewApi")
	private int getTranslationXCompat(View v) {
        if (Build.VERSION.SDK_INT >= 11) {
            return (int) v.getTranslationX();
        }

        return 0;
    }

    @Override
    void saveState(Bundle bundle) {
        // Both open and opening (state 8 or 4) are saved as open.
        bundle.putBoolean("net.simonvt.menudrawer.MenuDrawer.menuVisible", drawerState == 8
                || drawerState == 4);
    }

    @Override
    public void restoreState(Parcelable state) {
        super.restoreState(state);
        final boolean open = ((Bundle) state).getBoolean("net.simonvt.menudrawer.MenuDrawer.menuVisible");
        // Restoring either opens without animation or sets the offset to 0. The state is then
        // forced to the resting value, 8 or 0, so a moving state is never restored.
        if (open) {
            openMenu(false);
        } else {
            setOffsetPixels(0);
        }
        drawerState = open ? 8 : 0;
    }

    /**
     * restartOffsetAnimation calls this before every peek run to prepare offsetScroller.
     */
    protected abstract void initOffsetScroller();
}
