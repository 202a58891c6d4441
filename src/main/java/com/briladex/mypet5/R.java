package com.briladex.mypet5;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int exitbtn01=0x7f020000;
        public static final int exitbtn02=0x7f020001;
        public static final int exitdialog_button_style=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_launcher3=0x7f020004;
        public static final int notif_bladder=0x7f020005;
        public static final int notif_fun=0x7f020006;
        public static final int notif_hung=0x7f020007;
        public static final int notif_hyg=0x7f020008;
        public static final int notif_med=0x7f020009;
        public static final int notif_phy=0x7f02000a;
        public static final int notif_sleep=0x7f02000b;
        public static final int notif_soc=0x7f02000c;
        public static final int yidonglianmeng=0x7f02000d;
    }
    public static final class id {
        public static final int adsRl=0x7f06000b;
        public static final int bottomIcon=0x7f060009;
        public static final int bottomRl=0x7f060008;
        public static final int bottonText=0x7f06000a;
        public static final int btn_exit=0x7f060006;
        public static final int btn_upload=0x7f060007;
        public static final int iv_icon=0x7f060000;
        public static final int tv_desc=0x7f060005;
        public static final int tv_name=0x7f060001;
        public static final int tv_show=0x7f060004;
        public static final int tv_size=0x7f060002;
        public static final int tv_type=0x7f060003;
    }
    public static final class layout {
        public static final int exitdialog=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int app_name3=0x7f050000;
    }
    public static final class style {
        public static final int GdxTheme=0x7f040002;
        public static final int Theme_IAPTheme=0x7f040001;
        public static final int exit_dialog_style=0x7f040000;
    }
}
