package com.alvatia.xlistview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02009e;
        public static final int xlistview_arrow=0x7f0201e4;
    }
    public static final class id {
        public static final int xlistview_footer_content=0x7f0c0379;
        public static final int xlistview_footer_hint_textview=0x7f0c037b;
        public static final int xlistview_footer_progressbar=0x7f0c037a;
        public static final int xlistview_header_arrow=0x7f0c0380;
        public static final int xlistview_header_content=0x7f0c037c;
        public static final int xlistview_header_hint_textview=0x7f0c037e;
        public static final int xlistview_header_progressbar=0x7f0c0381;
        public static final int xlistview_header_text=0x7f0c037d;
        public static final int xlistview_header_time=0x7f0c037f;
    }
    public static final class layout {
        public static final int xlistview_footer1=0x7f0400be;
        public static final int xlistview_header1=0x7f0400bf;
    }
    public static final class string {
        public static final int app_name=0x7f0d000a;
        public static final int xlistview_footer_hint_normal=0x7f0d019d;
        public static final int xlistview_footer_hint_ready=0x7f0d019e;
        public static final int xlistview_header_hint_loading=0x7f0d019f;
        public static final int xlistview_header_hint_normal=0x7f0d01a0;
        public static final int xlistview_header_hint_ready=0x7f0d01a1;
        public static final int xlistview_header_last_time=0x7f0d01a2;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        /** Application theme. */
        public static final int AppTheme=0x7f080005;
    }
}
