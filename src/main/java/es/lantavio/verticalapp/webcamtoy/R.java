package es.lantavio.verticalapp.webcamtoy;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f050003;
        public static final int actionbar_background_item_pressed_end=0x7f050005;
        public static final int actionbar_background_item_pressed_start=0x7f050004;
        public static final int actionbar_background_start=0x7f050002;
        public static final int actionbar_separator=0x7f050000;
        public static final int actionbar_title=0x7f050001;
        public static final int background=0x7f050007;
        public static final int black=0x7f050009;
        public static final int blue=0x7f050008;
        public static final int dark_grey=0x7f05000a;
        public static final int darkgrey=0x7f05000e;
        public static final int green=0x7f050006;
        public static final int grey=0x7f05000d;
        public static final int greyblue=0x7f05000c;
        public static final int light_grey=0x7f05000b;
        public static final int white=0x7f05000f;
    }
    public static final class drawable {
        public static final int divider=0x7f020000;
        public static final int header_bg=0x7f020001;
        public static final int heart_icon=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_pulltorefresh_arrow=0x7f020004;
        public static final int icon_twitter=0x7f020005;
        public static final int not_loaded_pic_stroke=0x7f020006;
        public static final int notloadedgrey=0x7f020007;
        public static final int pull_to_refresh_header_background=0x7f020008;
        public static final int share=0x7f020009;
        public static final int thumb=0x7f02000a;
        public static final int tweegram_launch_9=0x7f02000b;
        public static final int tweet=0x7f02000c;
        public static final int wct_splash=0x7f02000d;
        public static final int webcamtoy9=0x7f02000e;
        public static final int webcamtoy_9=0x7f02000f;
        public static final int webcamtoyp=0x7f020010;
        public static final int whitebluedefault=0x7f020011;
        public static final int whitebluesel=0x7f020012;
        public static final int whiteblueselector=0x7f020013;
    }
    public static final class id {
        public static final int BANNER=0x7f040000;
        public static final int IAB_BANNER=0x7f040002;
        public static final int IAB_LEADERBOARD=0x7f040003;
        public static final int IAB_MRECT=0x7f040001;
        public static final int about=0x7f040029;
        public static final int adView=0x7f040005;
        public static final int adView2=0x7f04000b;
        public static final int arrow=0x7f04001e;
        public static final int avatar=0x7f04000e;
        public static final int description=0x7f040011;
        public static final int detail_full_pic=0x7f04000c;
        public static final int fav_loader=0x7f040004;
        public static final int favorite_layout=0x7f040019;
        public static final int favorites=0x7f04001b;
        public static final int favourites=0x7f040028;
        public static final int firstdivider=0x7f040012;
        public static final int full_picture=0x7f040027;
        public static final int hearticon=0x7f04001a;
        public static final int icon=0x7f040014;
        public static final int list=0x7f040006;
        public static final int loading=0x7f040009;
        public static final int loadingtext=0x7f040008;
        public static final int pd_share=0x7f040015;
        public static final int pull_to_refresh_image=0x7f040020;
        public static final int pull_to_refresh_progress=0x7f04001f;
        public static final int pull_to_refresh_text=0x7f040021;
        public static final int pull_to_refresh_updated_at=0x7f040022;
        public static final int scrollview=0x7f04000a;
        public static final int share_layout=0x7f040013;
        public static final int tag=0x7f04001d;
        public static final int terms=0x7f04002a;
        public static final int thing=0x7f04001c;
        public static final int thumb1=0x7f040023;
        public static final int thumb2=0x7f040024;
        public static final int thumb_border=0x7f040025;
        public static final int thumb_border2=0x7f040026;
        public static final int thumb_border_av=0x7f04000f;
        public static final int twitter=0x7f040018;
        public static final int twitter_layout=0x7f040016;
        public static final int twittericon=0x7f040017;
        public static final int webview=0x7f040007;
        public static final int when=0x7f04000d;
        public static final int when_who=0x7f040010;
    }
    public static final class layout {
        public static final int favourites=0x7f030000;
        public static final int imagewebview=0x7f030001;
        public static final int listfooter=0x7f030002;
        public static final int main=0x7f030003;
        public static final int picdetails=0x7f030004;
        public static final int picdetailsclick=0x7f030005;
        public static final int pull_to_refresh_header=0x7f030006;
        public static final int thumbnail_row=0x7f030007;
        public static final int touchview=0x7f030008;
    }
    public static final class menu {
        public static final int mainmenu=0x7f070000;
    }
    public static final class string {
        public static final int about=0x7f060005;
        public static final int admob_id=0x7f06000b;
        public static final int api_base_url=0x7f060009;
        public static final int api_url=0x7f060008;
        public static final int app_name=0x7f060000;
        public static final int auth_token=0x7f06000a;
        public static final int pull_to_refresh_pull_label=0x7f060001;
        public static final int pull_to_refresh_refreshing_label=0x7f060003;
        public static final int pull_to_refresh_release_label=0x7f060002;
        public static final int pull_to_refresh_tap_label=0x7f060004;
        public static final int terms=0x7f060006;
        public static final int twitter_id_url=0x7f060007;
    }
    public static final class styleable {
        public static final int[] com_google_ads_AdView={
            0x7f010000, 0x7f010001
        };
        public static final int com_google_ads_AdView_adSize=0;
        public static final int com_google_ads_AdView_adUnitId=1;
    }
}
