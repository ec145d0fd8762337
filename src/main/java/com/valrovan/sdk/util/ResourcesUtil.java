/*
 * Resolves resource ids by name and type against a Resources object chosen at construction. That
 * object comes from com.valrovan.hotfix.LnPatchContext when that class loads and isPatchInstalled
 * returns true; otherwise it is a new Resources built over the application's assets. setupLocale
 * applies FusionSdkContext.language to that Resources and source_language to the application's
 * own. setResourceProxy swaps an Activity's internal mResources field for the chosen Resources and
 * stores the old one, which resetResourceProxy puts back, so the two calls are paired per context.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valrovan.sdk.common.FusionSdkContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourcesUtil {

    private static ResourcesUtil resourcesUtil;
    private Context mContext;
    private Resources mOriginResources;
    private Resources mThemeResources;
    private String mPackageName;

    /**
     * Holds the original Resources of each proxied context until resetResourceProxy removes the
     * entry; the context keys are held strongly.
     */
    Map<Context, Resources> mResourcesProxy = new HashMap<Context, Resources>();

    /**
     * Only the first context's application context is kept. Contexts passed on later calls are
     * ignored.
     */
    public static ResourcesUtil getInstance(Context context) {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil(context);
        }
        return resourcesUtil;
    }

    @SuppressWarnings("WeakerAccess")
    public ResourcesUtil(Context context) {
        this.mContext = context.getApplicationContext();
        mOriginResources = mContext.getApplicationContext().getResources();
        // Any failure in loading the class, finding its three static methods or invoking them
        // drops to the catch, as does isPatchInstalled returning false.
        try {
            // 这是补丁包
            Class patchContext = Class.forName("com.valrovan.hotfix.LnPatchContext");
            Method isPatchInstalled = patchContext.getDeclaredMethod("isPatchInstalled");
            Method getPatchResources = patchContext.getDeclaredMethod("getPatchResources");
            Method getPatchPackageName = patchContext.getDeclaredMethod("getPatchPackageName");
            isPatchInstalled.setAccessible(true);
            getPatchResources.setAccessible(true);
            getPatchPackageName.setAccessible(true);
            boolean isPatchInit = (boolean) isPatchInstalled.invoke(null);
            if(!isPatchInit){
                throw new Exception();
            }
            mThemeResources = (Resources) getPatchResources.invoke(null);
            mPackageName = (String) getPatchPackageName.invoke(null);
        } catch (Exception e) {
            // The fallback builds a new Resources from the application's assets, display metrics
            // and configuration, and uses the application's package name.
            mThemeResources = new Resources(mOriginResources.getAssets(),mOriginResources.getDisplayMetrics(),mOriginResources.getConfiguration());
            mPackageName = mContext.getApplicationContext().getPackageName();
        }
        setupLocale();
    }

    public void setupLocale() {
        // A null language leaves that Resources untouched; otherwise updateConfiguration makes
        // later lookups through it use the selected locale.
        if (FusionSdkContext.language != null) {
            Configuration configuration = mThemeResources.getConfiguration();
            configuration.locale = selectLocale(FusionSdkContext.language);
            mThemeResources.updateConfiguration(configuration, mThemeResources.getDisplayMetrics());
        }
        if (FusionSdkContext.source_language != null) {
            Configuration configuration = mOriginResources.getConfiguration();
            configuration.locale = selectLocale(FusionSdkContext.source_language);
            mOriginResources.updateConfiguration(configuration, mOriginResources.getDisplayMetrics());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public int getId(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in mPackageName;
        // each lookup method below follows this pattern with a different type.
        return mThemeResources.getIdentifier(name, "id", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getLayout(String name) {
        return mThemeResources.getIdentifier(name, "layout", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getDrawable(String name) {
        return mThemeResources.getIdentifier(name, "drawable", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getStyleable(String name) {
        return mThemeResources.getIdentifier(name, "styleable", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getDimen(String name) {
        return mThemeResources.getIdentifier(name, "dimen", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getAnim(String name) {
        return mThemeResources.getIdentifier(name, "anim", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getString(String name) {
        return mThemeResources.getIdentifier(name, "string", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getColor(String name) {
        return mThemeResources.getIdentifier(name, "color", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getStyle(String name) {
        return mThemeResources.getIdentifier(name, "style", mPackageName);
    }

    @SuppressWarnings("WeakerAccess")
    public int getRaw(String name) {
        return mThemeResources.getIdentifier(name, "raw", mPackageName);
    }

    public int getXml(String name) {
        return mThemeResources.getIdentifier(name, "xml", mPackageName);
    }

    /**
     * Returns the chosen Resources, the same object that setResourceProxy installs.
     */
    public Resources getResources() {
        return mThemeResources;
    }

    @SuppressWarnings("WeakerAccess")
    private Locale selectLocale(String value) {
        Locale locale;
        // An empty string uses the device default, and "zh", "tw" and "en" map to fixed Locale
        // constants. Any other value is split at its first hyphen.
        if ("".equals(value)) {
            locale = Locale.getDefault();
        } else {
            if ("zh".equals(value)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("tw".equals(value)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if ("en".equals(value)) {
                locale = Locale.ENGLISH;
            } else {
                String country = "";
                String language = value;
                int index = value.indexOf("-");
                // For example, "pt-rBR" splits into language "pt" and country "rBR", the leading r
                // is dropped, and the result is Locale("pt", "BR"). A value with no hyphen, or one
                // starting with a hyphen, becomes the language with no country.
                if (index > 0) {
                    language = value.substring(0, index);
                    country = value.substring(index + 1);
                    if (country.charAt(0) == 'r') {
                        country = country.substring(1);
                    }
                }
                locale = new Locale(language, country);
            }
        }
        return locale;
    }


    @SuppressWarnings("all")
    public void setResourceProxy(Context context) {
        // The Resources is recorded for every context, but only an Activity has its field
        // replaced; for other contexts the entry just waits for resetResourceProxy.
        mResourcesProxy.put(context, context.getResources());
        try {
            if (context instanceof Activity) {
                Field field = findField(context, "mResources");
                field.set(context, mThemeResources);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    public void resetResourceProxy(Context context) {
        try {
            if (context instanceof Activity) {
                Field field = findField(context, "mResources");
                // Puts the stored original back from the map; the entry is removed even if the
                // reflection failed.
                field.set(context, mResourcesProxy.get(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mResourcesProxy.remove(context);
    }


    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Walks from the instance's class up through its superclasses, because getDeclaredField
        // sees only fields declared on that exact class. The first match is made accessible and
        // returned.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }
}
