/*
 * Keeps one floating button alive across the lifecycle of the activity it was created on.
 * setupFloatingWindow checks the current activity and the remote config, registers this object for
 * activity lifecycle callbacks, and has FloatingButtonManager release, init and show the button.
 * The active flag and the manager's recorded activity name decide which lifecycle events matter.
 * Pausing that activity hides the menu and detaches the button, resuming reattaches it, and
 * destroying it releases the manager and unregisters the callbacks. Menu item taps come back
 * through openWebPage.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.LoginInfo;

public final class FloatingWindowController implements Application.ActivityLifecycleCallbacks {
    public static FloatingWindowController instance;

    /**
     * Set only after a successful setup; the lifecycle handlers act only while it is true.
     */
    public boolean active = false;
    public Application application;

    /**
     * Synchronized so two setups cannot interleave their release, registration and init steps.
     */
    public final synchronized void setupFloatingWindow() {
        Activity currentActivity = AppContext.getCurrentActivity();

        if (currentActivity == null || currentActivity.isFinishing() ||
                currentActivity.isDestroyed()) {
            CommonUtils.logFormat("Cannot setup floating window without current activity");
            return;
        }

        // A repeat call first tears down the existing button and callbacks, so a second setup does
        // not leave two.
        if (active) {
            FloatingButtonManager.getInstance().release();
            active = false;

            unregisterLifecycle();
        }

        FloatingButtonConfig floatingButtonConfig =
                AppConfig.getInstance().remoteSettings;
        // Without at least one menu item there is nothing to show, and the button stays torn down.
        if (floatingButtonConfig == null || floatingButtonConfig.menuItems == null
                || floatingButtonConfig.menuItems.isEmpty()) {
            CommonUtils.logFormat("Floating button configuration is incomplete, not showing " +
                    "button");
            return;
        }

		// 注册生命周期回调
        unregisterLifecycle();
        
        // Registering right after an unregister keeps at most one registration on the application.
        this.application = currentActivity.getApplication();
        this.application.registerActivityLifecycleCallbacks(this);

        FloatingButtonManager floatingButtonManager = FloatingButtonManager.getInstance();
        // Release runs before init to clear state from an earlier activity, and the menu listener
        // is installed before the button is shown.
        floatingButtonManager.release();
        floatingButtonManager.init(currentActivity);
        FloatingButtonManager.getInstance().menuItemListener =
                (webUrl, linkTarget) -> openWebPage(webUrl, linkTarget);
        floatingButtonManager.showButton();
        active = true;
        CommonUtils.logFormat("Floating window setup complete");
    }
    
    /**
     * Can be called repeatedly: with no stored application it returns at once, and the reference
     * is cleared even if unregistering throws.
     */
    public final void unregisterLifecycle() {
        if (this.application == null) {
            return;
        }
        try {
            this.application.unregisterActivityLifecycleCallbacks(this);
        } catch (Exception ex) {
            CommonUtils.logFormat("Failed to unregister activity lifecycle callbacks: " +
                    ex.getMessage());
        } finally {
            this.application = null;
        }
    }

	/**
	 * 打开网页
	 */
	public final void openWebPage(String url, int linkTarget) {
		// Appends the login token as a token query parameter, e.g. page?a=1 becomes
		// page?a=1&token=<token>. linkTarget 1 and 2 call openUrl with false and true, and any
		// other value shows the page in a web dialog. Only the URL without the token is logged,
		// and failures are logged instead of thrown.
		try {
			Uri parsedUri = Uri.parse(url);
			Uri.Builder builder = parsedUri.buildUpon();
			builder.appendQueryParameter("token", LoginInfo.getLoginToken());
			String finalWebUrl = builder.toString();
			CommonUtils.logFormat("Opening webpage: " + url);

			if (linkTarget == 1) {
				AccountManager.openUrl(false, finalWebUrl);
			} else if (linkTarget == 2) {
				AccountManager.openUrl(true, finalWebUrl);
			} else {
				AccountManager.showWebDialog(finalWebUrl);
			}
		} catch (Exception ex) {
			CommonUtils.logFormat("Error opening webpage: " + ex.getMessage());
		}
	}

    // Activity生命周期回调
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Comparing class names ties the button to the one activity the manager was initialized
        // on.
        if (activity.getClass().getName()
                .equals(FloatingButtonManager.getInstance().activityName)) {
            if (active) {
                FloatingButtonManager.getInstance().showButton();
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity.getClass().getName()
                .equals(FloatingButtonManager.getInstance().activityName)) {
            if (active) {
                //悬浮窗去掉
                FloatingButtonManager manager = FloatingButtonManager.getInstance();
                //隐藏菜单
                manager.hideMenu();
                // Only the window view is removed; active stays true, so the next resume of the
                // same activity shows the button again.
                if (manager.buttonAdded && manager.floatingButton != null && manager
                        .windowManager != null) {
                    try {
                        manager.windowManager.removeView(manager.floatingButton);
                        manager.buttonAdded = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName()
                .equals(FloatingButtonManager.getInstance().activityName)) {
            // Destroying that activity ends the session, and a new setupFloatingWindow call is
            // needed to show the button again.
            FloatingButtonManager.getInstance().release();
            active = false;
            unregisterLifecycle();
        }
    }
}
