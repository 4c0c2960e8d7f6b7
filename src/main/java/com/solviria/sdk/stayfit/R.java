package com.solviria.sdk.stayfit;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06000e;
        public static final int activity_vertical_margin=0x7f06000f;
    }
    public static final class drawable {
        public static final int change_camera=0x7f02001f;
        public static final int flash_auto=0x7f02009f;
        public static final int flash_no=0x7f0200a0;
        public static final int flash_yes=0x7f0200a1;
        public static final int ic_launcher=0x7f0200af;
        public static final int stayfit_noti_icon=0x7f0200f4;
        public static final int stayfit_noti_icon_loli=0x7f0200f5;
    }
    public static final class id {
        public static final int action_settings=0x7f05040c;
        public static final int change_camera=0x7f05002e;
        public static final int change_flash=0x7f05002f;
        public static final int layout=0x7f05002c;
        public static final int preview=0x7f05002d;
        public static final int analog_watch_paging_finish=0x7f050031;
        public static final int analog_watch_paging_text=0x7f050030;
    }
    public static final class layout {
        public static final int activity_watch=0x7f030002;
        public static final int activity_camera=0x7f030000;
        public static final int activity_paging=0x7f030001;
    }
    public static final class menu {
        public static final int watch__sdk=0x7f0c0004;
    }
    public static final class string {
        public static final int app_name=0x7f08001a;
        public static final int action_settings=0x7f08001b;
        public static final int hello_world=0x7f08001c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090004;
        public static final int NoTitleDialog=0x7f090005;
    }
}
