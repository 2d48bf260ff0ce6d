/*
 * Looks up resource ids by name through Resources.getIdentifier, always in the package of the
 * given Context; each public getter only fixes the resource type string.
 */
package com.obvovo.cpsdk.utils;

import android.content.Context;

/**
 * 按名称获取资源 id（资源位于 context 所在的包）
 */
public class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
     * rather than an exception; a resource in another package is not found.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
