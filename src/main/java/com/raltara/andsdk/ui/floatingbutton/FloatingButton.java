/*
 * Draggable round icon button meant to live in a WindowManager overlay. The constructor sizes it
 * from the real display size and density, loads a remote icon, and sends every touch to
 * handleTouch. A press that lifts within 10 pixels of its start and never became a drag is a click
 * and goes to clickListener. A longer move becomes a drag: it writes straight into the drag
 * listener's window layout params and shows its dismiss zone once, and on release it either
 * removes the button or snaps it to the nearer side. The drag listener is cast to
 * FloatingButtonManager throughout, so it must be that type.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

/**
 * 悬浮按钮组件
 */
public final class FloatingButton extends FrameLayout {
    /**
     * Only child; it draws both the circular background and the loaded icon.
     */
    public final ImageView iconView;

    /**
     * Becomes true once the finger moves more than 10 pixels from the press point, and is reset
     * only by the next press, so it stays true after a drag ends.
     */
    public boolean isDragging;

    /**
     * Raw screen position of the previous touch event, used for the per-event movement deltas.
     */
    public float lastX;
    public float lastY;
    /**
     * Raw screen position of the press, used for the total distance that decides between click and
     * drag.
     */
    public float downX;
    public float downY;
    /**
     * Full display size in pixels, system bars included; both stay 0 if the window service is
     * unavailable.
     */
    public final int screenWidth;
    public final int screenHeight;
    /**
     * 42 dp in pixels, e.g. 126 at density 3; used for the icon size, for clamping and for
     * snapping.
     */
    public final int buttonSize;
    /**
     * 10 dp in pixels; while dragging, a finger closer than this to the left or right screen edge
     * dims the button.
     */
    public final int edgeThreshold;

    public FloatingButtonClickListener clickListener;

    /**
     * Must be a FloatingButtonManager, because the touch code casts it and reads its fields
     * directly.
     */
    public ButtonDragListener dragListener;

    public FloatingButton(Activity activity, FloatingButtonConfig floatingButtonConfig) {
        super(activity);
        this.isDragging = false;
        Point point = new Point();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealSize reports the whole display including status and navigation bars, so
            // clamping and snapping span the full screen.
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        this.screenWidth = point.x;
        this.screenHeight = point.y;
        this.buttonSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, activity.getResources().getDisplayMetrics()));
        this.edgeThreshold = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, activity.getResources().getDisplayMetrics()));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.iconView = new ImageView(getContext());
        this.iconView.setLayoutParams(new FrameLayout.LayoutParams(this.buttonSize, this.buttonSize));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // ARGB colours: a white fill at 0x20 alpha inside a slightly stronger 0x40 alpha ring that
        // is 1 dp wide.
        gradientDrawable.setColor(0x20FFFFFF);
        gradientDrawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getContext().getResources().getDisplayMetrics())), 0x40FFFFFF);
        this.iconView.setBackground(gradientDrawable);

        this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An 8 dp inset keeps the icon inside the circle, and FIT_CENTER scales it into the
        // remaining square.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getContext().getResources().getDisplayMetrics()));
        this.iconView.setPadding(padding, padding, padding, padding);

        // The icon is decoded at 128 by 128 pixels; the js_ic_float_btn drawable shows while it
        // loads and again if the URL fails.
        Picasso.with(getContext()).load(floatingButtonConfig.iconUrl).resize(128, 128).placeholder(ResourceUtils.getDrawableId("js_ic_float_btn")).error(ResourceUtils.getDrawableId("js_ic_float_btn")).into(this.iconView);
        addView(this.iconView);
        setupTouchListener();
    }

    public final void setupTouchListener() {
        // handleTouch returns true for down, move, up and cancel, so this view consumes the whole
        // gesture.
        setOnTouchListener(this::handleTouch);
    }

    /**
     * Picks a side by comparing the gap to the left edge with the gap to the right edge. With
     * screenWidth 1080 and buttonSize 126, x = 400 leaves a right gap of 554, so targetX = 0. x =
     * 600 leaves 354, so targetX = 1080 - 126 = 954. The button fades to 0.7 alpha and the manager
     * moves the window; with no drag listener only the fade happens.
     */
    public final void snapToEdge() {
        int targetX;
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = location[0];
        if (x < (this.screenWidth - x) - this.buttonSize) {
            targetX = -Math.round(this.buttonSize * 0.0f);
        } else {
            targetX = this.screenWidth - Math.round(this.buttonSize * 1.0f);
        }
        animate().alpha(0.7f).setDuration(200L).start();
        if (this.dragListener != null) {
            ((FloatingButtonManager) this.dragListener).snapToEdge(targetX);
        }
    }

    public int getButtonSize() {
        return this.buttonSize;
    }

    /**
     * Overload that returns a new {x, y} array in screen pixels.
     */
    public int[] getLocationOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    /**
     * dx and dy measure from the previous event, while the click-or-drag test uses the total
     * offset from the press, so a slow drag still crosses the threshold.
     */
    public final boolean handleTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Resets all four anchors and the drag flag so a new gesture never inherits state from
            // the last one.
            case MotionEvent.ACTION_DOWN :
                this.lastX = motionEvent.getRawX();
                this.lastY = motionEvent.getRawY();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE :
                float dx = motionEvent.getRawX() - this.lastX;
                float dy = motionEvent.getRawY() - this.lastY;
                float offsetX = motionEvent.getRawX() - this.downX;
                float offsetY = motionEvent.getRawY() - this.downY;
                // Straight-line distance in raw pixels: an offset of (6, 8) gives 10, which is not
                // yet a drag, while (9, 9) gives about 12.7 and starts one.
                float distance = (float) Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));
                // Only the switch into dragging shows the dismiss zone, so this block runs once
                // per drag.
                if (!this.isDragging && distance > 10.0f) {
                    this.isDragging = true;
                    if (this.dragListener != null) {
                        FloatingButtonManager floatingButtonManager = (FloatingButtonManager) this.dragListener;
                        // dismissZoneShown stops the zone view from being added to the window
                        // twice.
                        if (!floatingButtonManager.dismissZoneShown && floatingButtonManager.dismissZone != null && floatingButtonManager.windowManager != null) {
                            try {
                                floatingButtonManager.floatingButton.getScreenWidth();
                                floatingButtonManager.floatingButton.getScreenHeight();
                                // A full-width strip anchored at the bottom centre; it is neither
                                // focusable nor touchable, so it never takes the drag's events.
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
                                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                layoutParams.y = 0;
                                int dpToPx = FloatingButtonManager.dpToPx(floatingButtonManager.floatingButton.getContext(), 20.0f);
                                floatingButtonManager.dismissZone.setPadding(0, dpToPx, 0, 0);
                                floatingButtonManager.windowManager.addView(floatingButtonManager.dismissZone, layoutParams);
                                floatingButtonManager.dismissZone.show();
                                floatingButtonManager.dismissZoneShown = true;
                            } catch (Exception e) {
                                Log.e("FloatingButtonManager", "Error showing dismiss zone: " + e.getMessage());
                            }
                        }
                        // Each drag starts counted as outside the dismiss zone until the manager
                        // reports otherwise.
                        floatingButtonManager.overDismissZone = false;
                    }
                }
                if (this.isDragging && this.dragListener != null) {
                    FloatingButtonManager floatingButtonManager = (FloatingButtonManager) this.dragListener;
                    if (floatingButtonManager.buttonAdded && floatingButtonManager.floatingButton != null && floatingButtonManager.windowManager != null) {
                        try {
                            floatingButtonManager.buttonParams.x += (int) dx;
                            floatingButtonManager.buttonParams.y += (int) dy;
                            int screenWidth = floatingButtonManager.floatingButton.getScreenWidth();
                            int screenHeight = floatingButtonManager.floatingButton.getScreenHeight();
                            int buttonSize = floatingButtonManager.floatingButton.getButtonSize();
                            // At least 40% of the button stays on screen horizontally. With
                            // buttonSize 126, minVisible is 50, so on a 1080-wide screen x is
                            // clamped to -76..1030. y keeps the whole button between 0 and
                            // screenHeight - 126.
                            int minVisible = (int) (buttonSize * 0.4f);
                            floatingButtonManager.buttonParams.x = Math.max(-buttonSize + minVisible, Math.min(screenWidth - minVisible, floatingButtonManager.buttonParams.x));
                            floatingButtonManager.buttonParams.y = Math.max(0, Math.min(screenHeight - buttonSize, floatingButtonManager.buttonParams.y));
                            // The window params are moved rather than the view, because the button
                            // is its own overlay window.
                            floatingButtonManager.windowManager.updateViewLayout(floatingButtonManager.floatingButton, floatingButtonManager.buttonParams);
                            // Hit-testing against the dismiss zone runs only when the zone was
                            // actually added.
                            if (floatingButtonManager.dismissZoneShown) {
                                floatingButtonManager.onButtonDrag();
                            }
                        } catch (Exception e) {
                            Log.e("FloatingButtonManager", "Error updating button position: " + e.getMessage());
                        }
                    }
                    // Alpha follows the finger, not the button: within edgeThreshold of either
                    // side the button dims to 0.7.
                    if (motionEvent.getRawX() >= this.edgeThreshold && motionEvent.getRawX() <= this.screenWidth - this.edgeThreshold) {
                        setAlpha(1.0f);
                    } else {
                        setAlpha(0.7f);
                    }
                }
                // Updated on every move, dragging or not, so the first drag delta is measured from
                // the last event rather than from the press.
                this.lastX = motionEvent.getRawX();
                this.lastY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_CANCEL :
                // A cancelled drag ends like a drop outside the dismiss zone: no dismiss, no click.
                if (!this.isDragging) {
                    return true;
                }
                if (this.dragListener != null) {
                    ((FloatingButtonManager) this.dragListener).overDismissZone = false;
                }
                // falls through to the drop
            case MotionEvent.ACTION_UP :
                // Distance from press to release; a click needs it under 10 pixels as well as no
                // drag.
                float releaseOffsetX = motionEvent.getRawX() - this.downX;
                float releaseOffsetY = motionEvent.getRawY() - this.downY;
                float releaseDistance = (float) Math.sqrt((releaseOffsetX * releaseOffsetX) + (releaseOffsetY * releaseOffsetY));
                boolean wasDragging = this.isDragging;
                if (wasDragging && this.dragListener != null) {
                    FloatingButtonManager floatingButtonManager = (FloatingButtonManager) this.dragListener;
                    // overDismissZone is set by the manager during the drag. Dropping on the zone
                    // removes the overlay window and clears the manager's button and menu
                    // references.
                    if (floatingButtonManager.overDismissZone) {
                        floatingButtonManager.hideDismissZone();
                        if (floatingButtonManager.floatingButton != null && floatingButtonManager.windowManager != null) {
                            try {
                                floatingButtonManager.windowManager.removeView(floatingButtonManager.floatingButton);
                                floatingButtonManager.buttonAdded = false;
                            } catch (Exception e) {
                                Log.e("FloatingButtonManager", "Error removing floating button: " + e.getMessage());
                            }
                        }
                        floatingButtonManager.floatingButton = null;
                        floatingButtonManager.menuView = null;
                        Log.i("FloatingButtonManager", "Floating button dismissed by user");
                    } else {
                        // Otherwise the zone is hidden and, if the button is still attached, it
                        // snaps to the nearer side.
                        floatingButtonManager.hideDismissZone();
                        if (floatingButtonManager.buttonAdded && floatingButtonManager.floatingButton != null) {
                            floatingButtonManager.floatingButton.snapToEdge();
                        }
                    }
                    floatingButtonManager.overDismissZone = false;
                    // A finished drag never also fires a click.
                    return true;
                }
                if (!wasDragging && releaseDistance < 10.0f && this.clickListener != null) {
                    this.clickListener.onButtonClick();
                }
                return true;
            default :
                // Other actions, such as extra pointers, are left unconsumed.
                return false;
        }
    }

    public void setOnButtonClickListener(FloatingButtonClickListener floatingButtonClickListener) {
        this.clickListener = floatingButtonClickListener;
    }

    public void setOnButtonDragListener(ButtonDragListener buttonDragListener) {
        this.dragListener = buttonDragListener;
    }
}
