/*
 * Weak references let started login views be collected; a collected entry's get() returns null.
 */
package com.raltara.andsdk.internal;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已启动的登录界面；可在遍历时删除
 */
public abstract class LoginViewRegistry {
    public static final List<WeakReference<LoginViewCallbacks>> views = new CopyOnWriteArrayList<>();
}
