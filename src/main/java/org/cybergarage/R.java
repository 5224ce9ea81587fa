package org.cybergarage;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020105;
    }
    public static final class string {
        public static final int app_name=0x7f080003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
