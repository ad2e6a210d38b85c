/*
 * Constants for the permission strings used for location, JPush messages and the Getui push
 * service.
 */
package com.milania.hdblite;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.milania.hdblite.permission.JPUSH_MESSAGE";
        public static final String hdblite = "getui.permission.GetuiService.com.buss.hdblite";
    }
}
