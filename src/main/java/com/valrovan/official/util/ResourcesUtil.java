/*
 * Resolves resource ids by name and type against one chosen Resources object and package, and
 * applies the app's language settings. On construction it asks a hotfix patch class, by
 * reflection, whether a patch is installed. If so, the patch's Resources and package name are
 * used; otherwise a second Resources over the app's own assets with the app package. Lookups like
 * getLayout all go through getIdentifier on that object, so they return 0 for an unknown name.
 * setResourceProxy and resetResourceProxy swap an Activity's mResources field to those resources
 * and back, and are called in pairs with the same context.
 */
package com.valrovan.official.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valrovan.official.common.ValroVanContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourcesUtil {
    private Resources mOriginResources; // 应用原始Resources
    private Resources mThemeResources; // 补丁包Resources，无补丁时为原始资源的副本
    private Context mContext;
    private static ResourcesUtil resourcesUtil;
    private String mPackageName;
    /**
     * Holds each proxied context's own Resources between setResourceProxy and resetResourceProxy,
     * keyed by the context object.
     */
    Map<Context, Resources> mResourcesProxy = new HashMap<Context, Resources>();

    /**
     * The first call's application context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static ResourcesUtil getInstance(Context context) {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil(context);
        }
        return resourcesUtil;
    }

    public ResourcesUtil(Context context) {
        mContext = context.getApplicationContext();
        mOriginResources = mContext.getApplicationContext().getResources();
        try {
            Class<?> patchContextClass = Class.forName("com.valrovan.hotfix.LnPatchContext");
            Method isPatchInstalled = patchContextClass.getDeclaredMethod("isPatchInstalled");
            Method getPatchResources = patchContextClass.getDeclaredMethod("getPatchResources");
            Method getPatchPackageName = patchContextClass.getDeclaredMethod("getPatchPackageName");
            isPatchInstalled.setAccessible(true);
            getPatchResources.setAccessible(true);
            getPatchPackageName.setAccessible(true);
            // The static methods are invoked with a null receiver; a missing class or method, or
            // an uninstalled patch through the thrown Exception, all land in the catch below.
            boolean result = (boolean) isPatchInstalled.invoke(null);
            if (!result) {
                throw new Exception();
            }
            mThemeResources = (Resources) getPatchResources.invoke(null);
            mPackageName = (String) getPatchPackageName.invoke(null);
        } catch (Exception e) {
            // Fallback when no patch is available: a Resources over the app's own assets, display
            // metrics and configuration, with the app's package name for lookups.
            mThemeResources = new Resources(mOriginResources.getAssets(), mOriginResources.getDisplayMetrics(), mOriginResources.getConfiguration());
            mPackageName = mContext.getApplicationContext().getPackageName();
        }
        setupLocale();
    }

    @SuppressWarnings("deprecation")
    public void setupLocale() {
        if (ValroVanContext.language != null) {
            Configuration configuration = mThemeResources.getConfiguration();
            configuration.locale = selectLocale(ValroVanContext.language);
            mThemeResources.updateConfiguration(configuration, mThemeResources.getDisplayMetrics());
        }

        if (ValroVanContext.source_language != null) {
            Configuration configuration = mOriginResources.getConfiguration();
            configuration.locale = selectLocale(ValroVanContext.source_language);
            mOriginResources.updateConfiguration(configuration, mOriginResources.getDisplayMetrics());
        }
    }

    public int getId(String name) {
        // id
        return mThemeResources.getIdentifier(name, "id", mPackageName);
    }

    // 布局
    public int getLayout(String name) {
        // layout
        return mThemeResources.getIdentifier(name, "layout", mPackageName);
    }

    // 图片
    public int getDrawable(String name) {
        // drawable
        return mThemeResources.getIdentifier(name, "drawable", mPackageName);
    }

    public int getStyleable(String name) {
        // styleable
        return mThemeResources.getIdentifier(name, "styleable", mPackageName);
    }

    public int getDimen(String name) {
        // dimen
        return mThemeResources.getIdentifier(name, "dimen", mPackageName);
    }

    public int getAnim(String name) {
        // anim
        return mThemeResources.getIdentifier(name, "anim", mPackageName);
    }

    public int getString(String name) {
        // string
        return mThemeResources.getIdentifier(name, "string", mPackageName);
    }

    public int getColor(String name) {
        // color
        return mThemeResources.getIdentifier(name, "color", mPackageName);
    }

    public int getStyle(String name) {
        return mThemeResources.getIdentifier(name, "style", mPackageName);
    }

    public int getRaw(String name) {
        return mThemeResources.getIdentifier(name, "raw", mPackageName);
    }

    public int getXml(String name) {
        return mThemeResources.getIdentifier(name, "xml", mPackageName);
    }

    public Resources getResources() {
        return mThemeResources;
    }

    /**
     * Maps a language tag to a Locale: empty means the device default, and zh, tw and en map to
     * fixed Chinese and English locales. Anything else is split at its first hyphen into language
     * and country, dropping a leading r from the country. For example pt-rBR gives pt and BR,
     * pt-BR gives the same, and fr gives fr with no country.
     */
    private Locale selectLocale(String language_tag) {
        Locale newLocale = null;

        if ("".equals(language_tag)) {
            newLocale = Locale.getDefault();
        } else if ("zh".equals(language_tag)) {
            newLocale = Locale.SIMPLIFIED_CHINESE;
        } else if ("tw".equals(language_tag)) {
            newLocale = Locale.TRADITIONAL_CHINESE;
        } else if ("en".equals(language_tag)) {
            newLocale = Locale.ENGLISH;
        } else {
            String language = language_tag;
            String country = "";
            int index = language_tag.indexOf("-");
            // Because index must be above 0, a tag that starts with a hyphen is used whole as the
            // language.
            if (index > 0) {
                language = language_tag.substring(0, index);
                country = language_tag.substring(index + 1);
                if (country.charAt(0) == 'r') {
                    country = country.substring(1);
                }
            }
            newLocale = new Locale(language, country);
        }

        return newLocale;
    }

    /**
     * Saves the context's current Resources first so resetResourceProxy can restore it; only an
     * Activity has its field replaced, while other contexts are just recorded.
     */
    public void setResourceProxy(Context context) {
        mResourcesProxy.put(context, context.getResources());
        try {
            if (context instanceof Activity) {
                Field mResources = findField(context, "mResources");
                mResources.set(context, mThemeResources);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts back the Resources saved by setResourceProxy for this same context object, then drops
     * its map entry.
     */
    public void resetResourceProxy(Context context) {
        try {
            if (context instanceof Activity) {
                Field mResources = findField(context, "mResources");
                mResources.set(context, mResourcesProxy.get(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mResourcesProxy.remove(context);
    }

    /**
     * Walks from the runtime class up through its superclasses, since mResources is declared in a
     * framework base class of an Activity, and returns the first match made accessible.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ex) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

}
