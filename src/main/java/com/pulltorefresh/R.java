package com.pulltorefresh;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;

        public static final int AppTheme=0x7f0a0002;

    }
    public static final class string {
        public static final int app_name=0x7f090028;
        public static final int listview_footer_hint_normal = 0x7f090073;
        public static final int listview_footer_hint_ready = 0x7f090074;
        public static final int listview_header_hint_loading = 0x7f090075;
        public static final int listview_header_hint_normal = 0x7f090076;
        public static final int listview_header_hint_ready = 0x7f090077;

    }
    public static final class id {
        public static final int listview_footer_content = 0x7f0d0009;
        public static final int listview_footer_hint_textview = 0x7f0d000a;
        public static final int listview_footer_progressbar = 0x7f0d000b;
        public static final int listview_header_arrow = 0x7f0d000c;
        public static final int listview_header_content = 0x7f0d000d;
        public static final int listview_header_hint_textview = 0x7f0d000e;
        public static final int listview_header_progressbar = 0x7f0d000f;
        public static final int listview_header_text=0x7f0d0010;
        public static final int listview_header_time = 0x7f0d0011;
        public static final int xListView= 0x7f0d01fd;
    }
    public static final class layout {
        public static final int list_view=0x7f040072;
        public static final int listview_footer =0x7f040073;
        public static final int listview_header =0x7f040074;
    }
    public static final class drawable {
        public static final int btn_del_bg = 0x7f020036;
        public static final int ic_launcher=0x7f0200a4;
        public static final int pull_to_refresh_arrow = 0x7f020102;
    }
}
