package com.bridavio.mobile.roundedimageview;

public final class R {
    public static final class attr {
        public static final int riv_border_color=2130772068;
        public static final int riv_border_width=2130772067;
        public static final int riv_corner_radius=2130772066;
        public static final int riv_mutate_background=2130772069;
        public static final int riv_oval=2130772070;
        public static final int riv_tile_mode=2130772071;
        public static final int riv_tile_mode_x=2130772072;
        public static final int riv_tile_mode_y=2130772073;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131296271;
        public static final int activity_vertical_margin=2131296272;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837804;
    }
    public static final class id {
        public static final int action_settings=2131100847;
        public static final int clamp=2131099664;
        public static final int mirror=2131099666;
        public static final int repeat=2131099665;
    }
    public static final class layout {
        public static final int activity_main=2130903063;
    }
    public static final class menu {
        public static final int main=2131623946;
    }
    public static final class string {
        public static final int action_settings=2131427342;
        public static final int app_name=2131427341;
        public static final int define_roundedimageview=2131427588;
        public static final int hello_world=2131427343;
        public static final int library_roundedimageview_author=2131427589;
        public static final int library_roundedimageview_authorWebsite=2131427590;
        public static final int library_roundedimageview_isOpenSource=2131427596;
        public static final int library_roundedimageview_libraryDescription=2131427592;
        public static final int library_roundedimageview_libraryName=2131427591;
        public static final int library_roundedimageview_libraryVersion=2131427593;
        public static final int library_roundedimageview_libraryWebsite=2131427594;
        public static final int library_roundedimageview_licenseId=2131427595;
        public static final int library_roundedimageview_repositoryLink=2131427597;
    }
    public static final class style {
        public static final int AppBaseTheme=2131492953;
        public static final int AppTheme=2131492954;
    }
    public static final class styleable {
        public static final int[] RoundedImageView={16843037, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073};
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_riv_border_color=3;
        public static final int RoundedImageView_riv_border_width=2;
        public static final int RoundedImageView_riv_corner_radius=1;
        public static final int RoundedImageView_riv_mutate_background=4;
        public static final int RoundedImageView_riv_oval=5;
        public static final int RoundedImageView_riv_tile_mode=6;
        public static final int RoundedImageView_riv_tile_mode_x=7;
        public static final int RoundedImageView_riv_tile_mode_y=8;
    }
}
