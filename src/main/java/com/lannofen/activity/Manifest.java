/*
 * Holds string constants naming two custom Android permissions for other code to refer to; it has
 * no behaviour of its own.
 */
package com.lannofen.activity;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /** Permission required for JPush application broadcast. */
        public static final java.lang.String JPUSH_MESSAGE = "com.lannofen.activity.permission.JPUSH_MESSAGE";
    }
}
