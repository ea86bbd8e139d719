package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static final int viewfinder_border = 0x7f060506;
        public static final int viewfinder_laser  = 0x7f060507;
        public static final int viewfinder_mask   = 0x7f060508;
    }

    public static final class integer {
        private integer() {}
        public static final int viewfinder_border_length = 0x7f0a0052;
        public static final int viewfinder_border_width  = 0x7f0a0053;
    }

    public static final class id {
        private id() {}
        public static final int view_finder_view  = 0x7f0904fd;
        public static final int camera_preview    = 0x7f0900db;
    }

    public static final class layout {
        private layout() {}
        /** layout/merge_camera_preview_view_finder.xml */
        public static final int merge_camera_preview_view_finder = 0x7f0c00d9;
    }
}
