package com.zalrilin.qile;

public final class R {
	private R() {
	}

	public static final class drawable {

		public static final int twzw_dh_loading=0x7f07009a;
		public static final int twzw_loading=0x7f07009b;


		public static final int dh_ui_loading_loading_1=0x7f07005a;
		public static final int dh_ui_loading_loading_2=0x7f07005b;
		public static final int dh_ui_loading_xiao_bing_1=0x7f07005c;
		public static final int dh_ui_loading_xiao_bing_2=0x7f07005e;
		public static final int dh_ui_loading_xiao_bing_3=0x7f07005f;
		public static final int dh_ui_loading_xiao_bing_4=0x7f070060;
		public static final int dh_ui_loading_xiao_bing_5=0x7f070061;
		public static final int dh_ui_loading_xiao_bing_6=0x7f070062;
		public static final int dh_ui_loading_xiao_bing_7=0x7f070063;
		public static final int dh_ui_loading_xiao_bing_8=0x7f070064;
		public static final int dh_ui_loading_xiao_bing_9=0x7f070065;
		public static final int dh_ui_loading_xiao_bing_10=0x7f07005d;

        public static final int video_skip = 0x7f07009e;

        public static final int video_skip_tw = 0x7f07009f;

		public static final int twzw_bg_tips = 0x7f070097;

		public static final int twzw_bt1 = 0x7f070098;

		public static final int twzw_bt2 = 0x7f070099;


		public static final int tips_close=0x7f070094;
		public static final int deng_lu_jing_du_tiao_01=0x7f070057;
		public static final int deng_lu_jing_du_tiao_02=0x7f070058;
		public static final int deng_lu_jing_du_tiao_03=0x7f070059;

		public static final int version_bg=0x7f07009c;

		public static final int version_bg_xiyou=0x7f07009d;


        private drawable() {
        }
	}

	public static final class layout {
		public static final int twzw_dialog_tips=0x7f0b0033;

		public static final int twzw_splash=0x7f0b0036;

		public static final int twzw_background=0x7f0b0031;
		public static final int twzw_background_sdk_logo=0x7f0b0032;
		public static final int twzw_loading=0x7f0b0034;

		public static final int twzw_progress=0x7f0b0035;

		public static final int twzw_versioncontroller=0x7f0b0037;

		public static final int twzw_versioncontroller_xiyou=0x7f0b0038;

		public static final int twzw_webview=0x7f0b0039;



        public static final int qile_dialog_privacy1 = 0x7f0b0023;

        private layout() {
        }
	}

	public static final class style {
		
		public static final int AppBaseTheme=0x7f0d0005;

		public static final int twzwDialog=0x7f0d0168;

		public static final int qileDialog2=0x7f0d0160;


		// package layout style
		
		public static final int twzwBlackTheme=0x7f0d0167;
		public static final int twzwLightTheme=0x7f0d0169;
		public static final int twzwTransDialog=0x7f0d016a;
		

        private style() {
        }
	}

	public static final class xml {

		public static final int file_paths_back = 0x7f0f0000;

        private xml() {
        }
	}

	public static final class anim {
		public static final int twzw_loading = 0x7f010019;



        private anim() {
        }
	}

	public static final class string {
		public static final int basekot_kotcrash_bt = 0x7f0c001b;

		public static final int basekot_kotcrash_title = 0x7f0c001c;


		public static final int check_config_error = 0x7f0c001d;

		public static final int check_server_error = 0x7f0c001e;

		public static final int crashhandler_show = 0x7f0c001f;

		public static final int exection_downloadfile_bt = 0x7f0c0020;

		public static final int exection_downloadfile_content = 0x7f0c0021;

		public static final int exection_downloadfile_title = 0x7f0c0022;

		public static final int exection_init_bt = 0x7f0c0023;

		public static final int exection_init_content = 0x7f0c0024;

		public static final int exection_init_title = 0x7f0c0025;

		public static final int exection_network_bt = 0x7f0c0026;

		public static final int exection_network_content = 0x7f0c0027;

		public static final int exection_network_title = 0x7f0c0028;

		public static final int exection_updatelist_bt = 0x7f0c0029;

		public static final int exection_updatelist_content = 0x7f0c002a;

		public static final int exection_updatelist_title = 0x7f0c002b;

		public static final int exection_updatelist_version_bt = 0x7f0c002c;

		public static final int exection_updatelist_version_content = 0x7f0c002d;

		public static final int exection_updatelist_version_title = 0x7f0c002e;

		public static final int exection_updateprogress_bt = 0x7f0c002f;

		public static final int exection_updateprogress_content = 0x7f0c0030;

		public static final int exection_updateprogress_title = 0x7f0c0031;


		public static final int init_fail = 0x7f0c0035;

		public static final int init_success = 0x7f0c0036;


		public static final int login_error = 0x7f0c0038;
 
		public static final int no_adult = 0x7f0c003a;

		public static final int no_real_name = 0x7f0c003b;

		public static final int permission_activity_cancle_default = 0x7f0c003c;

		public static final int permission_activity_cancle_set = 0x7f0c003d;

		public static final int permission_activity_content_default = 0x7f0c003e;

		public static final int permission_activity_content_set = 0x7f0c003f;

		public static final int permission_activity_ensure_default = 0x7f0c0040;

		public static final int permission_activity_ensure_set = 0x7f0c0041;

		public static final int permission_activity_title_default = 0x7f0c0042;

		public static final int permission_activity_title_set = 0x7f0c0043;

        public static final int push_content = 0x7f0c0044;

        public static final int push_content_xiyou = 0x7f0c0045;

        public static final int push_title = 0x7f0c0046;

		public static final int unzip_error_dialog_bt = 0x7f0c0061;

		public static final int unzip_error_dialog_title = 0x7f0c0062;

		public static final int unzip_error_not_equal_zip = 0x7f0c0063;

		public static final int unzip_error_not_exist_zipfile = 0x7f0c0064;

		public static final int unzip_error_unzipfile_exection = 0x7f0c0065;

		public static final int unzip_error_unzipfile_fail = 0x7f0c0066;

		public static final int unzip_file_success = 0x7f0c0067;

		public static final int unzip_file_tip = 0x7f0c0068;

		public static final int update_package_bt = 0x7f0c0069;
		public static final int update_package_title = 0x7f0c006a;
		public static final int update_show_fail_tips = 0x7f0c006b;
		public static final int update_show_percent = 0x7f0c006c;
		public static final int update_show_size = 0x7f0c006d;
		public static final int version_checkfile = 0x7f0c006e;
		public static final int version_checkserver = 0x7f0c006f;

		public static final int version_downloadfile_name = 0x7f0c0070;
		public static final int version_downloadfile_size = 0x7f0c0071;
		public static final int version_downloadfile_tip = 0x7f0c0072;
		public static final int version_percent_default = 0x7f0c0073;
		public static final int version_update_tip = 0x7f0c0074;
        private string() {

        }
	}
	public static final class color{
		public static final int ww_hintTextColor=0x7f05006e;
		public static final int ww_inputTextColor=0x7f05006f;
		public static final int ww_textColorBlack=0x7f050070;
		public static final int ww_textColorBlue=0x7f050071;
		public static final int ww_textColorGray=0x7f050072;
		public static final int ww_textColorWhite=0x7f050073;
		public static final int ww_textColorYellow=0x7f050074;
		public static final int ww_tipsTextColor=0x7f050075;
		public static final int ww_titleTextColor=0x7f050076;
		public static final int ww_transparentColor=0x7f050077;
		private color(){
			
		}
	}

	public static final class id{
		public static final int anim_run=0x7f08003d;

		public static final int close=0x7f080047;


		public static final int currentdetail=0x7f08004b;

		public static final int currentpercent=0x7f08004c;

		public static final int currenttip=0x7f08004d;

		public static final int layout_anim_run=0x7f080064;
		public static final int layout_frame=0x7f080065;
		public static final int layout_view=0x7f080066;
		public static final int linear_updatetext=0x7f080069;

		public static final int ll_btn_bottom=0x7f08006c;
		public static final int loading_image=0x7f08006d;

		public static final int loading_text=0x7f08006e;
		public static final int percent=0x7f08007b;

		public static final int progress=0x7f08007c;
		public static final int rel_updateImage=0x7f080080;
		public static final int size=0x7f080096;
		public static final int splash=0x7f0800ba;
		public static final int tips=0x7f0800d4;

		public static final int updateima2=0x7f0800e2;

		public static final int web=0x7f0800e9;

		public static final int tv1=0x7f0800da;
		public static final int tv2=0x7f0800db;
		public static final int updateima3=0x7f0800e3;
		public static final int updateima1=0x7f0800e1;
		public static final int tv_content=0x7f0800dc;
		public static final int tv_title=0x7f0800dd;



		private id() {
		}
	}

}
