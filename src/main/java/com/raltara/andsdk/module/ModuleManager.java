/*
 * Registers modules by initializer class name and hands them out by role. registerModule builds
 * the initializer by reflection through its no-argument constructor and asks it for its module
 * object. It files that object into each collection whose interface it implements: event modules,
 * login modules keyed by platform, and modulesByType keyed by CallbackModule.class and by the
 * initializer class. withModule and findCallbackModule only read those collections, and
 * findCallbackModule returns null unless initialized is true.
 */
package com.raltara.andsdk.module;

import android.content.Context;
import android.util.Log;

import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.CallbackModule;
import com.raltara.andsdk.module.callback.ExcludedModuleCallback;
import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.module.callback.ModuleEventCallback;
import com.raltara.andsdk.module.callback.PlatformType;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResultCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理器，负责模块的注册和查找
 */
public final class ModuleManager {
    public static final ModuleManager instance = new ModuleManager();
    public final HashMap<Class, Object> modulesByType = new HashMap<>();//模块map
    public final ArrayList<InitCallback> moduleInstances = new ArrayList<>();//模块实例集合
    public final ArrayList<ModuleEventCallback> eventModules = new ArrayList<>();//模块事件回调集合
    public final HashMap<PlatformType, LoginModule> modulesByPlatform = new HashMap<>();//平台模块map
    public boolean initialized = false;
    public Context context;

    /**
     * 注册单个模块
     */
    public void registerModule(String className) {
        // With no dot, lastIndexOf returns -1 and index becomes 0, so "GoogleLoginInitializer" and
        // "com.x.GoogleLoginInitializer" both give moduleName "GoogleLoginInitializer".
        int index = className.lastIndexOf('.') + 1;
        if (index > className.length()) {
            CommonUtils.logFormat("Invalid module path: %s", className);
            return;
        }
        String moduleName = className.substring(index);
        try {
            final Class<InitCallback> cls = (Class<InitCallback>) Class.forName(className);
            final Constructor<InitCallback> ctor = cls.getDeclaredConstructor();
            // A class that does not implement InitCallback fails here with ClassCastException, and
            // a class without a no-argument constructor fails one line earlier with
            // NoSuchMethodException; both land in the general catch.
            InitCallback instance = ctor.newInstance();//创建模块实例
            // The instance stays in moduleInstances even if a later step throws, because neither
            // catch block removes anything.
            moduleInstances.add(instance);//将模块实例保存到moduleInstances列表
            Object module = instance.getModule();
            //若模块实现了ModuleEventCallback接口，则将模块添加到事件回调列表eventModules
            if (ModuleEventCallback.class.isAssignableFrom(module.getClass())) {
                eventModules.add((ModuleEventCallback) module);
            }
            //若模块实现了LoginModule接口，则按初始化器类名前缀的平台（如 VkLoginInitializer 为 VK）添加到平台模块列表modulesByPlatform
            if (LoginModule.class.isAssignableFrom(module.getClass())) {
                for (PlatformType type : PlatformType.values()) {
                    // The match is a case-insensitive prefix, so "GoogleLoginInitializer" matches
                    // Google. No constant name is a prefix of another, so at most one type
                    // matches, and a later module for the same platform replaces the earlier one.
                    if (moduleName.regionMatches(true, 0, type.name(), 0, type.name().length())) {
                        modulesByPlatform.put(type, (LoginModule) module);
                    }
                }
            }
            //若模块实现了CallbackModule接口，则将模块添加到CallbackModule列表modulesByType
            if (CallbackModule.class.isAssignableFrom(module.getClass())) {
                modulesByType.put(CallbackModule.class, (CallbackModule) module);
            }
            Class<? extends Object> aClass = module.getClass();
            if (ExcludedModuleCallback.class.isAssignableFrom(aClass)) {
                // The general catch below handles this throw and logs a failure. The module is
                // then not stored under cls, but the registrations made above remain.
                throw new ClassCastException();//抛出异常
            } else {
                modulesByType.put(cls, module);
            }
            CommonUtils.logFormat("Registered module: " + moduleName);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException cnf) {
            CommonUtils.logFormat("Module not available: " + moduleName);
        } catch (Exception e) {
            CommonUtils.logFormat("Failed to register module: " + moduleName + ", error: " + e.getMessage());
        }
    }

    public void withModule(PlatformType type, ResultCallback<LoginModule> accept) {
        // When no module is registered for the platform, the method only logs and shows a toast;
        // accept is never called, so the caller gets no result.
        if (modulesByPlatform.get(type) != null) {
            accept.accept(modulesByPlatform.get(type));
        } else {
            String message = "未找到登入模块：" + type.name();
            Log.e("RaltaraSDK", "Login module not found for type: " + type.name());
            AccountManager.showToast(message);
        }
    }

    public CallbackModule findCallbackModule() {
        if (initialized) {
            for (Map.Entry<Class, Object> entry : modulesByType.entrySet()) {
                // Keys are CallbackModule.class or initializer classes, so the entry put under
                // CallbackModule.class matches here; if several keys qualify, HashMap order
                // decides which is returned.
                if (CallbackModule.class.isAssignableFrom(entry.getKey())) {
                    return (CallbackModule) entry.getValue();//初始化了，返回CallbackModule
                }
            }
        } else {
            CommonUtils.logFormat("ModuleManager not initialized");
        }
        return null;
    }
}
