package com.alvorio;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020105;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001d;
    }
    public static final class string {
        public static final int action_settings=0x7f080004;
        public static final int app_name=0x7f080003;
        public static final int hello_world=0x7f080005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
