/*
 * Looks up app resources by name with Resources.getIdentifier against the package of AppContext's
 * context, so that context must be set before any lookup. The typed getters differ only in the
 * resource type they pass. getThemeColor prefers a ThemeConfig colour string over the resource.
 */
package com.raltara.andsdk.utils;

import android.content.Context;
import android.graphics.Color;

import com.raltara.andsdk.config.ThemeConfig;
import com.raltara.andsdk.internal.AppContext;

/**
 * 按名称在应用包内查找资源（SDK 资源随应用打包）
 */
public abstract class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource has that name and type, and callers receive that 0
     * unchanged.
     */
    private static int getIdentifier(String name, String type) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static String getString(String name) {
        // For an unknown name the id is 0, and Context.getString(0) throws
        // Resources.NotFoundException.
        return AppContext.getContext().getString(getStringId(name));
    }

    /**
     * The link colour of the agreement texts: ThemeConfig's "agreementHighlightTextColor" (from
     * theme.json) when set, else the colour resource of that name.
     */
    public static int getThemeColor() {
        // The string must be in a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
        // any other text throws IllegalArgumentException.
        String color = ThemeConfig.colors.get("agreementHighlightTextColor");
        if (color != null) {
            return Color.parseColor(color);
        }
        return AppContext.getContext().getColor(getIdentifier("agreementHighlightTextColor", "color"));
    }
}
