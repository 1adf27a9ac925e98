/*
 * Base class for child fragments hosted in a ContainerFragment. Navigation, the loading panel and
 * toasts are posted to the main thread, and the first two are passed to the parent only when it is
 * a ContainerFragment. Each button handler defaults to going back one panel, and subclasses
 * override only the ones that need real behaviour. A touch helper hides the keyboard when the user
 * taps outside chosen views.
 */
package com.raltara.andsdk.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.utils.MainThreadHandler;

/**
 * Fragment基类，提供通用功能和主线程执行能力
 */
public abstract class BaseFragment extends Fragment {
    public Runnable privacyPolicyAction;
    public Runnable userAgreementAction;
    
    /**
     * 返回上层面板
     */
    public final void goBackInParent() {
        // The parent is looked up when the posted task runs, so a fragment detached by then does
        // nothing.
        MainThreadHandler.runOnMainThread(() -> {
            if (getParentFragment() instanceof ContainerFragment) {
                ContainerFragment parent = (ContainerFragment) getParentFragment();
                parent.onBackPressedAction();
            }
        });
    }
    
    /** 重试按钮点击事件，默认不处理直接返回 */
    public void onRetryClick(View view) {
        goBackInParent();
    }
    
    /** 确认按钮点击事件，默认不处理直接返回 */
    public void onConfirmClick(View view) {
        goBackInParent();
    }
    
    /** 取消按钮点击事件，默认不处理直接返回*/
    public void onCancelClick(View view) {
        goBackInParent();
    }
    
    /** 下一步按钮点击事件，默认不处理直接返回 */
    public void onNextClick(View view) {
        goBackInParent();
    }
    
    /** 跳过按钮点击事件，默认不处理直接返回 */
    public void onSkipClick(View view) {
        goBackInParent();
    }
    
    /** 返回按钮点击事件，默认不处理直接返回 */
    public void onBackClick(View view) {
        goBackInParent();
    }
    
    /** 关闭按钮点击事件，默认不处理直接返回 */
    public void onCloseClick(View view) {
        goBackInParent();
    }
    
    /** 菜单按钮点击事件，默认不处理直接返回 */
    public void onMenuClick(View view) {
        goBackInParent();
    }
    
    /** 更新父Fragment面板显示状态 */
    public final void updateParentPanel(boolean show) {
        MainThreadHandler.runOnMainThread(() -> {
            if (getParentFragment() instanceof ContainerFragment) {
                ContainerFragment parent = (ContainerFragment) getParentFragment();
                // true shows the parent's loading panel and false hides it.
                if (show) parent.showLoading(); else parent.hideLoading();
            }
        });
    }

    /** 显示Toast消息，在主线程中安全执行 */
    public final void showToast(String message) {
        // Empty messages and detached fragments show nothing; getContext is read again when the
        // task runs.
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            MainThreadHandler.runOnMainThread(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }
 
    /**
     * 绑定一个“点击非指定区域即隐藏键盘并清除焦点”的监听器
     * @param mainContainer 主要可交互容器（如根布局，或包含滚动视图的父容器）
     * @param excludeViews 可变参数：点击时需要豁免的视图（不会触发清焦点/收起键盘）
     */
    public final void hideKeyboardOnTouchOutside(View mainContainer, View... excludeViews) {
        if (mainContainer == null) return;

        // The listener returns false in every case, so the container keeps its normal touch
        // handling.
        mainContainer.setOnTouchListener((v, event) -> handleOutsideTouch(excludeViews, v, event));
    }

    /**
     * 内部：点击事件处理，区分豁免视图与非豁免视图。
     */
    public final boolean handleOutsideTouch(View[] excludeViews, View target, MotionEvent event) {
        // The listener sits on the container, so an exempt view is matched by where the touch falls.
        Rect bounds = new Rect();
        // A touch on an excluded view, or inside its visible rectangle on screen, leaves focus and
        // the keyboard alone. One bounds rect is reused for every view.
        for (View view : excludeViews) {
            if (view != null && (target == view || view.getGlobalVisibleRect(bounds)
                    && bounds.contains((int) event.getRawX(), (int) event.getRawY()))) {
                return false;
            }
        }

        // Any other touch clears focus from all the excluded views.
        for (View view : excludeViews) {
            if (view != null) {
                view.clearFocus();
            }
        }

        // Hiding the keyboard needs both the activity and this fragment's view, which supplies the
        // window token.
        if (getActivity() == null || getView() == null) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        return false;
    }

}
