package com.calvalio.webcontainer.sdk;

public final class R {
    public static final class style {
        public static final int gsc_style_webcontainer = com.obratix.android.proxy.R.style.gsc_style_webcontainer;
        public static final int gsc_webcontainer_notAnimation = com.obratix.android.proxy.R.style.gsc_webcontainer_notAnimation;
        public static final int gsc_webcontainer_theme = com.obratix.android.proxy.R.style.gsc_webcontainer_theme;
    }

    public static final class layout {
        public static final int gsc_activity_web_container = com.obratix.android.proxy.R.layout.gsc_activity_web_container;
        public static final int gsc_common_web_view = com.obratix.android.proxy.R.layout.gsc_common_web_view;
    }

    public static final class id {
        public static final int gsc_announcement_web = com.obratix.android.proxy.R.id.gsc_announcement_web;
        public static final int iv_gsc_back = com.obratix.android.proxy.R.id.iv_gsc_back;
        public static final int iv_gsc_close = com.obratix.android.proxy.R.id.iv_gsc_close;
        public static final int iv_gsc_forward = com.obratix.android.proxy.R.id.iv_gsc_forward;
        public static final int iv_gsc_refresh = com.obratix.android.proxy.R.id.iv_gsc_refresh;
        public static final int iv_web_container_loading = com.obratix.android.proxy.R.id.iv_web_container_loading;
        public static final int ll_gsc_web_load_error = com.obratix.android.proxy.R.id.ll_gsc_web_load_error;
        public static final int rl_gsc_web_container = com.obratix.android.proxy.R.id.rl_gsc_web_container;
        public static final int rl_gsc_web_container_top = com.obratix.android.proxy.R.id.rl_gsc_web_container_top;
        public static final int tv_gsc_refresh = com.obratix.android.proxy.R.id.tv_gsc_refresh;
        public static final int web_gsc_web_view = com.obratix.android.proxy.R.id.web_gsc_web_view;
    }

    public static final class drawable {
        public static final int gsc_anim_loading_web_container = com.obratix.android.proxy.R.drawable.gsc_anim_loading_web_container;
        public static final int gsc_web_container_corner12_full = com.obratix.android.proxy.R.drawable.gsc_web_container_corner12_full;
        public static final int gsc_web_container_error_web = com.obratix.android.proxy.R.drawable.gsc_web_container_error_web;
        public static final int gsc_web_container_loading = com.obratix.android.proxy.R.drawable.gsc_web_container_loading;
        public static final int gsc_web_container_view_back = com.obratix.android.proxy.R.drawable.gsc_web_container_view_back;
        public static final int gsc_web_container_view_close = com.obratix.android.proxy.R.drawable.gsc_web_container_view_close;
        public static final int gsc_web_container_view_forward = com.obratix.android.proxy.R.drawable.gsc_web_container_view_forward;
        public static final int gsc_web_container_view_refresh = com.obratix.android.proxy.R.drawable.gsc_web_container_view_refresh;
    }

    public static final class color {
        public static final int gsc_web_container_color_FFFFFFFF = com.obratix.android.proxy.R.color.gsc_web_container_color_FFFFFFFF;
    }
}
