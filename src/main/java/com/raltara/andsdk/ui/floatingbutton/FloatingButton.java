package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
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
    public final ImageView iconView;

    public boolean isDragging;

    public float lastX;
    public float lastY;
    public float downX;
    public float downY;
    public final int screenWidth;
    public final int screenHeight;
    public final int buttonSize;
    public final int edgeThreshold;

    public FloatingButtonClickListener clickListener;

    public ButtonDragListener dragListener;

    public FloatingButton(Activity activity, FloatingButtonConfig floatingButtonConfig) {
        super(activity);
        this.isDragging = false;
        new Handler(Looper.getMainLooper());
        Point point = new Point();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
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
        gradientDrawable.setColor(0x20FFFFFF);
        gradientDrawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getContext().getResources().getDisplayMetrics())), 0x40FFFFFF);
        this.iconView.setBackground(gradientDrawable);

        this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int round = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getContext().getResources().getDisplayMetrics()));
        this.iconView.setPadding(round, round, round, round);

        Picasso.with(getContext()).load(floatingButtonConfig.iconUrl).resize(128, 128).placeholder(ResourceUtils.getDrawableId("js_ic_float_btn")).error(ResourceUtils.getDrawableId("js_ic_float_btn")).into(this.iconView);
        addView(this.iconView);
        setupTouchListener();
    }

    public final void setupTouchListener() {
        setOnTouchListener(this::handleTouch);
    }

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

    public final boolean handleTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN :
                this.lastX = motionEvent.getRawX();
                this.lastY = motionEvent.getRawY();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                System.currentTimeMillis();
                this.isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE :
                float rawX = motionEvent.getRawX() - this.lastX;
                float rawY = motionEvent.getRawY() - this.lastY;
                float rawX2 = motionEvent.getRawX() - this.downX;
                float rawY2 = motionEvent.getRawY() - this.downY;
                float sqrt = (float) Math.sqrt((rawX2 * rawX2) + (rawY2 * rawY2));
                if (!this.isDragging && sqrt > 10.0f) {
                    this.isDragging = true;
                    if (this.dragListener != null) {
                        FloatingButtonManager floatingButtonManager = (FloatingButtonManager) this.dragListener;
                        if (!floatingButtonManager.dismissZoneShown && floatingButtonManager.dismissZone != null && floatingButtonManager.windowManager != null) {
                            try {
                                floatingButtonManager.floatingButton.getScreenWidth();
                                floatingButtonManager.floatingButton.getScreenHeight();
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
                        floatingButtonManager.overDismissZone = false;
                    }
                }
                if (this.isDragging && this.dragListener != null) {
                    FloatingButtonManager floatingButtonManager2 = (FloatingButtonManager) this.dragListener;
                    if (floatingButtonManager2.buttonAdded && floatingButtonManager2.floatingButton != null && floatingButtonManager2.windowManager != null) {
                        try {
                            floatingButtonManager2.buttonParams.x += (int) rawX;
                            floatingButtonManager2.buttonParams.y += (int) rawY;
                            int screenWidth2 = floatingButtonManager2.floatingButton.getScreenWidth();
                            int screenHeight2 = floatingButtonManager2.floatingButton.getScreenHeight();
                            int buttonSize = floatingButtonManager2.floatingButton.getButtonSize();
                            int round = (int) (buttonSize * 0.4f);
                            floatingButtonManager2.buttonParams.x = Math.max(-buttonSize + round, Math.min(screenWidth2 - round, floatingButtonManager2.buttonParams.x));
                            floatingButtonManager2.buttonParams.y = Math.max(0, Math.min(screenHeight2 - buttonSize, floatingButtonManager2.buttonParams.y));
                            floatingButtonManager2.windowManager.updateViewLayout(floatingButtonManager2.floatingButton, floatingButtonManager2.buttonParams);
                            if (floatingButtonManager2.dismissZoneShown) {
                                floatingButtonManager2.onButtonDrag();
                            }
                        } catch (Exception e2) {
                            Log.e("FloatingButtonManager", "Error updating button position: " + e2.getMessage());
                        }
                    }
                    if (motionEvent.getRawX() >= ((float) this.edgeThreshold) && motionEvent.getRawX() <= ((float) (this.screenWidth - this.edgeThreshold))) {
                        setAlpha(1.0f);
                    } else {
                        setAlpha(0.7f);
                    }
                }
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
                float rawX3 = motionEvent.getRawX() - this.downX;
                float rawY3 = motionEvent.getRawY() - this.downY;
                float sqrt2 = (float) Math.sqrt((rawX3 * rawX3) + (rawY3 * rawY3));
                boolean wasDragging = this.isDragging;
                if (wasDragging && this.dragListener != null) {
                    FloatingButtonManager floatingButtonManager3 = (FloatingButtonManager) this.dragListener;
                    if (floatingButtonManager3.overDismissZone) {
                        floatingButtonManager3.hideDismissZone();
                        if (floatingButtonManager3.floatingButton != null && floatingButtonManager3.windowManager != null) {
                            try {
                                floatingButtonManager3.windowManager.removeView(floatingButtonManager3.floatingButton);
                                floatingButtonManager3.buttonAdded = false;
                            } catch (Exception e3) {
                                Log.e("FloatingButtonManager", "Error removing floating button: " + e3.getMessage());
                            }
                        }
                        floatingButtonManager3.floatingButton = null;
                        floatingButtonManager3.menuView = null;
                        Log.i("FloatingButtonManager", "Floating button dismissed by user");
                    } else {
                        floatingButtonManager3.hideDismissZone();
                        if (floatingButtonManager3.buttonAdded && floatingButtonManager3.floatingButton != null) {
                            floatingButtonManager3.floatingButton.snapToEdge();
                        }
                    }
                    floatingButtonManager3.overDismissZone = false;
                    return true;
                }
                if (!wasDragging && sqrt2 < 10.0f && this.clickListener != null) {
                    this.clickListener.onButtonClick();
                }
                return true;
            default :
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
