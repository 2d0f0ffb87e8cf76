package com.selvevik.game.api.uc;

public final class R {
	public static final class attr {
    }
    public static final class color {
        public static int colorWhiteBg=0x7f040000;
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f050002;
        public static int activity_vertical_margin=0x7f050003;
        public static int d_height=0x7f050001;
        public static int d_width=0x7f050000;
    }
    public static final class drawable {
        public static int abc_galrara_permiss_btn_agree_unselect=0x7f020000;
        public static int abc_galrara_permiss_btn_refuse_unselect=0x7f020001;
        public static int abc_galrara_permiss_content=0x7f020002;
        public static int abc_galrara_permiss_dlg=0x7f020003;
        public static int abc_galrara_permiss_dlg_layout=0x7f020004;
        public static int agree=0x7f020005;
        public static int last=0x7f020006;
        public static int next=0x7f020007;
        public static int notice_close=0x7f020008;
        public static int refuse=0x7f020009;
    }
    public static final class id {
        public static int btnAgree=0x7f080008;
        public static int btnCancel=0x7f080001;
        public static int btnConfirm=0x7f080002;
        public static int btnRefuse=0x7f080003;
        public static int imgCancel=0x7f08000c;
        public static int imgNext=0x7f080007;
        public static int imgPreious=0x7f080005;
        public static int img_splash=0x7f080000;
        public static int layoutCancel=0x7f08000b;
        public static int permiss_main_layout=0x7f08000e;
        public static int relativeLayout=0x7f080004;
        public static int tvPageNum=0x7f080006;
        public static int tvPermissContent=0x7f080009;
        public static int tvPermissTitle=0x7f08000a;
        public static int webview=0x7f08000d;
    }
    public static final class array {
		public static int permissions = 0x7f070000;
    }
    public static final class layout {
        public static int com_selvevik_welcome=0x7f030000;
        public static int dlg_agree=0x7f030001;
        public static int permiss_bottom=0x7f030002;
        public static int permiss_content=0x7f030003;
        public static int permiss_toobar=0x7f030004;
        public static int tc_notice_layout=0x7f030005;
        public static int galrara_pemiss_main=0x7f030006;
    }
    public static final class string {
        public static int btnAgree=0x7f060002;
        public static int btnRefuse=0x7f060001;
        public static int permission_access_coarse_location_hint=0x7f060008;
        public static int permission_access_fine_location_hint=0x7f060007;
        public static int permission_call_phone_hint=0x7f060005;
        public static int permission_camera_hint=0x7f060006;
        public static int permission_get_accounts_hint=0x7f060003;
        public static int permission_read_external_hint=0x7f060009;
        public static int permission_read_phone_hint=0x7f060004;
        public static int permission_recode_audio_hint=0x7f06000b;
        public static int permission_white_external_hint=0x7f06000a;
        public static int user_permiss=0x7f060000;
    }
}
