package com.welrotro.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int pl_rv_empty_layout = 0x7f040451;
        public static final int pl_rv_error_layout = 0x7f040452;
        public static final int pl_rv_load_more_failed_layout = 0x7f040453;
        public static final int pl_rv_load_more_layout = 0x7f040454;
        public static final int pl_rv_loading_layout = 0x7f040455;
        public static final int pl_rv_no_more_layout = 0x7f040456;

        private attr() {
        }
    }

    public static final class color {
        public static final int material_blue = 0x7f060254;
        public static final int material_green = 0x7f06029d;
        public static final int material_red = 0x7f0602e7;
        public static final int material_yellow = 0x7f0602f3;

        private color() {
        }
    }

    public static final class array {
        public static final int material_colors = 0x7f030003;

        private array() {
        }
    }

    public static final class id {
        public static final int pl_rv_empty = 0x7f0903c8;
        public static final int pl_rv_error = 0x7f0903c9;
        public static final int pl_rv_loading = 0x7f0903ca;
        public static final int pl_rv_recycler = 0x7f0903cb;
        public static final int pl_rv_swipe_refresh = 0x7f0903cc;
        public static final int progressbar = 0x7f0903dd;
        public static final int tv_content = 0x7f090543;

        private id() {
        }
    }

    public static final class string {
        public static final int pl_rv_empty = 0x7f1300e2;
        public static final int pl_rv_error = 0x7f1300e3;
        public static final int pl_rv_load_more_failed = 0x7f1300e4;
        public static final int pl_rv_loading = 0x7f1300e5;
        public static final int pl_rv_no_more = 0x7f1300e6;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] PLRecyclerView = {
                0x7f040451/* attr.pl_rv_empty_layout*/,
                0x7f040452/* attr.pl_rv_error_layout*/,
                0x7f040453/* attr.pl_rv_load_more_failed_layout*/,
                0x7f040454/* attr.pl_rv_load_more_layout*/,
                0x7f040455/* attr.pl_rv_loading_layout*/,
                0x7f040456/* attr.pl_rv_no_more_layout*/
        };
        public static final int PLRecyclerView_pl_rv_empty_layout = 0;
        public static final int PLRecyclerView_pl_rv_error_layout = 1;
        public static final int PLRecyclerView_pl_rv_load_more_failed_layout = 2;
        public static final int PLRecyclerView_pl_rv_load_more_layout = 3;
        public static final int PLRecyclerView_pl_rv_loading_layout = 4;
        public static final int PLRecyclerView_pl_rv_no_more_layout = 5;

        private styleable() {
        }
    }

    public static final class mipmap {
        public static final int pl_rv_ic_empty = 0x7f0f00f8;
        public static final int pl_rv_ic_error = 0x7f0f00f9;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int pl_rv_empty_layout = 0x7f0c015d;
        public static final int pl_rv_error_layout = 0x7f0c015e;
        public static final int pl_rv_layout = 0x7f0c015f;
        public static final int pl_rv_load_more_failed_layout = 0x7f0c0160;
        public static final int pl_rv_load_more_layout = 0x7f0c0161;
        public static final int pl_rv_loading_layout = 0x7f0c0162;
        public static final int pl_rv_no_more_layout = 0x7f0c0163;

        private layout() {
        }
    }
}
