/*
 * Holds the permission name for the location service as a string constant.
 */
package com.miverix.jikeryun;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
