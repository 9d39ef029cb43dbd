/*
 * Finds the process's Application without a Context argument by calling hidden framework static
 * methods through reflection, and keeps it in a static field for later calls.
 * AppGlobals.getInitialApplication is tried first; a null result is turned into an exception so
 * that ActivityThread.currentApplication is tried next.
 */
package com.alrofen.android.util;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public class ApplicationProvider {

    private static Application cachedApplication;

    /** Returns the current {@link Application}, looked up by reflection on first use. */
    public static Context getContext() {

        // If both lookups fail, the field stays null and the next call tries again.
        if (cachedApplication == null) {
            //如果null,反射获取
            Application application = null;
            try {
                try {
                    // 通过类名获取android.app.AppGlobals的class对象
                    Class clsAppGlobals = Class
                            .forName("android.app.AppGlobals");
                    // 获取AppGlobals的getInitialApplication方法
                    Method initialApplicationMethod = clsAppGlobals.getMethod("getInitialApplication");
                    // 执行AppGlobals的getInitialApplication静态方法，获取Application对象
                    application = (Application) initialApplicationMethod.invoke(null);

                    if (application != null) {
                        // The finally block still runs on this early return and stores the result
                        // in cachedApplication.
                        return application;
                    }
                    // Thrown only to fall into the catch below, which tries ActivityThread
                    // instead.
                    throw new IllegalStateException("Static initialization of Applications must be on main thread.");
                } catch (Exception e) {
                    try {
                        // 通过类名获取android.app.ActivityThread的class对象
                        Class clsActivityThread = Class
                                .forName("android.app.ActivityThread");
                        // 获取ActivityThread的currentApplication方法
                        Method currentApplicationMethod = clsActivityThread
                                .getMethod("currentApplication");
                        // 执行ActivityThread的currentApplication静态方法，获取当前Application对象
                        application = (Application) currentApplicationMethod
                                .invoke(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } finally {
                cachedApplication = application;
            }
        }
        return cachedApplication;
    }
}
