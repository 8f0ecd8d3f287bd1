package com.belratia.sdk;

public final class R {

    public static final class anim {
        public static final int tt_dislike_animation_dismiss = 0x7f01001e;
        public static final int tt_dislike_animation_show = 0x7f01001f;
    }

    public static final class dimen {
        public static final int tt_video_container_maxheight = 0x7f070262;
        public static final int tt_video_container_minheight = 0x7f070263;
        public static final int tt_video_cover_padding_horizon = 0x7f070264;
        public static final int tt_video_cover_padding_vertical = 0x7f070265;
    }

    public static final class style {
        public static final int Theme_Dialog_TTDownload = 0x7f10014d;
        public static final int Theme_Dialog_TTDownloadOld = 0x7f10014e;

        public static final int appdownloader_style_detail_download_progress_bar = 0x7f1001b8;

        public static final int appdownloader_style_notification_text = 0x7f1001b9;

        public static final int appdownloader_style_notification_title = 0x7f1001ba;

        public static final int appdownloader_style_progress_bar = 0x7f1001bb;

        public static final int tt_Widget_ProgressBar_Horizontal = 0x7f1001d8;

        public static final int tt_back_view = 0x7f1001d9;

        public static final int tt_custom_dialog = 0x7f1001da;

        public static final int tt_dislikeDialog = 0x7f1001db;

        public static final int tt_dislikeDialogAnimation = 0x7f1001dc;

        public static final int tt_ss_popup_toast_anim = 0x7f1001dd;

        public static final int tt_wg_insert_dialog = 0x7f1001de;

        public static final int tt_widget_gifView = 0x7f1001df;
    }

    public static final class string {
        public static final int app_name = 0x7f0f003a;
        public static final int appdownloader_button_cancel_download = 0x7f0f003c;
        public static final int appdownloader_button_queue_for_wifi = 0x7f0f003d;
        public static final int appdownloader_button_start_now = 0x7f0f003e;
        public static final int appdownloader_download_percent = 0x7f0f003f;
        public static final int appdownloader_download_remaining = 0x7f0f0040;
        public static final int appdownloader_download_unknown_title = 0x7f0f0041;
        public static final int appdownloader_duration_hours = 0x7f0f0042;
        public static final int appdownloader_duration_minutes = 0x7f0f0043;
        public static final int appdownloader_duration_seconds = 0x7f0f0044;
        public static final int appdownloader_label_cancel = 0x7f0f0045;
        public static final int appdownloader_label_ok = 0x7f0f0046;
        public static final int appdownloader_notification_download = 0x7f0f0047;
        public static final int appdownloader_notification_download_complete_open = 0x7f0f0048;
        public static final int appdownloader_notification_download_complete_with_install = 0x7f0f0049;
        public static final int appdownloader_notification_download_complete_without_install = 0x7f0f004a;
        public static final int appdownloader_notification_download_delete = 0x7f0f004b;
        public static final int appdownloader_notification_download_failed = 0x7f0f004c;
        public static final int appdownloader_notification_download_install = 0x7f0f004d;
        public static final int appdownloader_notification_download_open = 0x7f0f004e;
        public static final int appdownloader_notification_download_pause = 0x7f0f004f;
        public static final int appdownloader_notification_download_restart = 0x7f0f0050;
        public static final int appdownloader_notification_download_resume = 0x7f0f0051;
        public static final int appdownloader_notification_download_space_failed = 0x7f0f0052;
        public static final int appdownloader_notification_downloading = 0x7f0f0053;
        public static final int appdownloader_notification_need_wifi_for_size = 0x7f0f0054;
        public static final int appdownloader_notification_paused_in_background = 0x7f0f0055;
        public static final int appdownloader_notification_prepare = 0x7f0f0056;
        public static final int appdownloader_notification_request_btn_no = 0x7f0f0057;
        public static final int appdownloader_notification_request_btn_yes = 0x7f0f0058;
        public static final int appdownloader_notification_request_message = 0x7f0f0059;
        public static final int appdownloader_notification_request_title = 0x7f0f005a;
        public static final int appdownloader_tip = 0x7f0f005b;
        public static final int appdownloader_wifi_recommended_body = 0x7f0f005c;
        public static final int appdownloader_wifi_recommended_title = 0x7f0f005d;
        public static final int appdownloader_wifi_required_body = 0x7f0f005e;
        public static final int appdownloader_wifi_required_title = 0x7f0f005f;
        public static final int tt_00_00 = 0x7f0f019e;
        public static final int tt_ad = 0x7f0f019f;
        public static final int tt_ad_logo_txt = 0x7f0f01a0;
        public static final int tt_app_name = 0x7f0f01a1;
        public static final int tt_auto_play_cancel_text = 0x7f0f01a2;
        public static final int tt_cancel = 0x7f0f01a3;
        public static final int tt_comment_num = 0x7f0f01a4;
        public static final int tt_comment_num_backup = 0x7f0f01a5;
        public static final int tt_comment_score = 0x7f0f01a6;
        public static final int tt_confirm_download = 0x7f0f01a7;
        public static final int tt_confirm_download_have_app_name = 0x7f0f01a8;
        public static final int tt_dislike_header_tv_back = 0x7f0f01a9;
        public static final int tt_dislike_header_tv_title = 0x7f0f01aa;
        public static final int tt_full_screen_skip_tx = 0x7f0f01ab;
        public static final int tt_label_cancel = 0x7f0f01ac;
        public static final int tt_label_ok = 0x7f0f01ad;
        public static final int tt_no_network = 0x7f0f01ae;
        public static final int tt_permission_denied = 0x7f0f01af;
        public static final int tt_request_permission_descript_external_storage = 0x7f0f01b0;
        public static final int tt_request_permission_descript_location = 0x7f0f01b1;
        public static final int tt_request_permission_descript_read_phone_state = 0x7f0f01b2;
        public static final int tt_reward_feedback = 0x7f0f01b3;
        public static final int tt_reward_screen_skip_tx = 0x7f0f01b4;
        public static final int tt_splash_skip_tv_text = 0x7f0f01b5;
        public static final int tt_tip = 0x7f0f01b6;
        public static final int tt_unlike = 0x7f0f01b7;
        public static final int tt_video_bytesize = 0x7f0f01b8;
        public static final int tt_video_bytesize_M = 0x7f0f01b9;
        public static final int tt_video_bytesize_MB = 0x7f0f01ba;
        public static final int tt_video_continue_play = 0x7f0f01bb;
        public static final int tt_video_dial_phone = 0x7f0f01bc;
        public static final int tt_video_download_apk = 0x7f0f01bd;
        public static final int tt_video_mobile_go_detail = 0x7f0f01be;
        public static final int tt_video_retry_des_txt = 0x7f0f01bf;
        public static final int tt_video_without_wifi_tips = 0x7f0f01c0;
        public static final int tt_web_title_default = 0x7f0f01c1;
        public static final int tt_will_play = 0x7f0f01c2;
    }

    public static final class layout {
        public static final int appdownloader_notification_layout = 0x7f0b004a;

        public static final int tt_activity_full_video = 0x7f0b0139;

        public static final int tt_activity_full_video_new_bar_3_style = 0x7f0b013a;

        public static final int tt_activity_full_video_newstyle = 0x7f0b013b;

        public static final int tt_activity_reward_and_full_video_bar = 0x7f0b013c;

        public static final int tt_activity_reward_and_full_video_new_bar = 0x7f0b013d;

        public static final int tt_activity_reward_video_newstyle = 0x7f0b013e;

        public static final int tt_activity_rewardvideo = 0x7f0b013f;

        public static final int tt_activity_rewardvideo_new_bar_3_style = 0x7f0b0140;

        public static final int tt_activity_ttlandingpage = 0x7f0b0141;

        public static final int tt_activity_ttlandingpage_playable = 0x7f0b0142;

        public static final int tt_activity_videolandingpage = 0x7f0b0143;

        public static final int tt_browser_download_layout = 0x7f0b0144;

        public static final int tt_browser_titlebar = 0x7f0b0145;

        public static final int tt_browser_titlebar_for_dark = 0x7f0b0146;

        public static final int tt_custom_dailog_layout = 0x7f0b0147;

        public static final int tt_dialog_listview_item = 0x7f0b0148;

        public static final int tt_dislike_dialog_layout = 0x7f0b0149;

        public static final int tt_insert_ad_layout = 0x7f0b014a;

        public static final int tt_insert_express_ad_layout = 0x7f0b014b;

        public static final int tt_install_dialog_layout = 0x7f0b014c;

        public static final int tt_native_video_ad_view = 0x7f0b014d;

        public static final int tt_native_video_img_cover_layout = 0x7f0b014e;

        public static final int tt_splash_view = 0x7f0b014f;

        public static final int tt_top_full_1 = 0x7f0b0150;

        public static final int tt_top_reward_1 = 0x7f0b0151;

        public static final int tt_top_reward_dislike_2 = 0x7f0b0152;

        public static final int tt_video_ad_cover_layout = 0x7f0b0153;

        public static final int tt_video_detail_layout = 0x7f0b0154;

        public static final int tt_video_draw_btn_layout = 0x7f0b0155;

        public static final int tt_video_play_layout_for_live = 0x7f0b0156;

        public static final int tt_video_traffic_tip = 0x7f0b0157;

        public static final int tt_video_traffic_tips_layout = 0x7f0b0158;
    }

    public static final class id {
        public static final int appdownloader_action = 0x7f090063;

        public static final int appdownloader_desc = 0x7f090064;

        public static final int appdownloader_download_progress = 0x7f090065;

        public static final int appdownloader_download_size = 0x7f090066;

        public static final int appdownloader_download_status = 0x7f090067;

        public static final int appdownloader_download_success = 0x7f090068;

        public static final int appdownloader_download_success_size = 0x7f090069;

        public static final int appdownloader_download_success_status = 0x7f09006a;

        public static final int appdownloader_download_text = 0x7f09006b;

        public static final int appdownloader_icon = 0x7f09006c;

        public static final int appdownloader_root = 0x7f09006d;

        public static final int tt_ad_logo = 0x7f090447;

        public static final int tt_battery_time_layout = 0x7f090448;

        public static final int tt_browser_download_btn = 0x7f090449;

        public static final int tt_browser_download_btn_stub = 0x7f09044a;

        public static final int tt_browser_progress = 0x7f09044b;

        public static final int tt_browser_titlebar_dark_view_stub = 0x7f09044c;

        public static final int tt_browser_titlebar_view_stub = 0x7f09044d;

        public static final int tt_browser_webview = 0x7f09044e;

        public static final int tt_browser_webview_loading = 0x7f09044f;

        public static final int tt_click_lower_non_content_layout = 0x7f090450;

        public static final int tt_click_upper_non_content_layout = 0x7f090451;

        public static final int tt_column_line = 0x7f090452;

        public static final int tt_comment_backup = 0x7f090453;

        public static final int tt_comment_vertical = 0x7f090454;

        public static final int tt_dislike_header_back = 0x7f090455;

        public static final int tt_dislike_header_tv = 0x7f090456;

        public static final int tt_dislike_line1 = 0x7f090457;

        public static final int tt_dislike_title_content = 0x7f090458;

        public static final int tt_filer_words_lv = 0x7f090459;

        public static final int tt_filer_words_lv_second = 0x7f09045a;

        public static final int tt_image = 0x7f09045b;

        public static final int tt_insert_ad_img = 0x7f09045c;

        public static final int tt_insert_ad_logo = 0x7f09045d;

        public static final int tt_insert_ad_text = 0x7f09045e;

        public static final int tt_insert_dislike_icon_img = 0x7f09045f;

        public static final int tt_insert_express_ad_fl = 0x7f090460;

        public static final int tt_insert_express_dislike_icon_img = 0x7f090461;

        public static final int tt_install_btn_no = 0x7f090462;

        public static final int tt_install_btn_yes = 0x7f090463;

        public static final int tt_install_content = 0x7f090464;

        public static final int tt_install_title = 0x7f090465;

        public static final int tt_item_arrow = 0x7f090466;

        public static final int tt_item_tv = 0x7f090467;

        public static final int tt_message = 0x7f090468;

        public static final int tt_native_video_container = 0x7f090469;

        public static final int tt_native_video_frame = 0x7f09046a;

        public static final int tt_native_video_img_cover = 0x7f09046b;

        public static final int tt_native_video_img_cover_viewStub = 0x7f09046c;

        public static final int tt_native_video_img_id = 0x7f09046d;

        public static final int tt_native_video_layout = 0x7f09046e;

        public static final int tt_native_video_play = 0x7f09046f;

        public static final int tt_native_video_titlebar = 0x7f090470;

        public static final int tt_negtive = 0x7f090471;

        public static final int tt_playable_ad_close = 0x7f090472;

        public static final int tt_playable_ad_close_layout = 0x7f090473;

        public static final int tt_positive = 0x7f090474;

        public static final int tt_rb_score = 0x7f090475;

        public static final int tt_rb_score_backup = 0x7f090476;

        public static final int tt_reward_ad_appname = 0x7f090477;

        public static final int tt_reward_ad_appname_backup = 0x7f090478;

        public static final int tt_reward_ad_download = 0x7f090479;

        public static final int tt_reward_ad_download_backup = 0x7f09047a;

        public static final int tt_reward_ad_download_layout = 0x7f09047b;

        public static final int tt_reward_ad_icon = 0x7f09047c;

        public static final int tt_reward_ad_icon_backup = 0x7f09047d;

        public static final int tt_reward_browser_webview = 0x7f09047e;

        public static final int tt_reward_full_endcard_backup = 0x7f09047f;

        public static final int tt_reward_root = 0x7f090480;

        public static final int tt_rl_download = 0x7f090481;

        public static final int tt_root_view = 0x7f090482;

        public static final int tt_splash_ad_gif = 0x7f090483;

        public static final int tt_splash_express_container = 0x7f090484;

        public static final int tt_splash_skip_btn = 0x7f090485;

        public static final int tt_splash_video_ad_mute = 0x7f090486;

        public static final int tt_splash_video_container = 0x7f090487;

        public static final int tt_title = 0x7f090488;

        public static final int tt_titlebar_back = 0x7f090489;

        public static final int tt_titlebar_close = 0x7f09048a;

        public static final int tt_titlebar_title = 0x7f09048b;

        public static final int tt_top_countdown = 0x7f09048c;

        public static final int tt_top_dislike = 0x7f09048d;

        public static final int tt_top_layout_proxy = 0x7f09048e;

        public static final int tt_top_mute = 0x7f09048f;

        public static final int tt_top_skip = 0x7f090490;

        public static final int tt_video_ad_bottom_layout = 0x7f090491;

        public static final int tt_video_ad_button = 0x7f090492;

        public static final int tt_video_ad_button_draw = 0x7f090493;

        public static final int tt_video_ad_close = 0x7f090494;

        public static final int tt_video_ad_close_layout = 0x7f090495;

        public static final int tt_video_ad_cover = 0x7f090496;

        public static final int tt_video_ad_cover_center_layout = 0x7f090497;

        public static final int tt_video_ad_cover_center_layout_draw = 0x7f090498;

        public static final int tt_video_ad_covers = 0x7f090499;

        public static final int tt_video_ad_finish_cover_image = 0x7f09049a;

        public static final int tt_video_ad_full_screen = 0x7f09049b;

        public static final int tt_video_ad_logo_image = 0x7f09049c;

        public static final int tt_video_ad_name = 0x7f09049d;

        public static final int tt_video_ad_replay = 0x7f09049e;

        public static final int tt_video_back = 0x7f09049f;

        public static final int tt_video_btn_ad_image_tv = 0x7f0904a0;

        public static final int tt_video_close = 0x7f0904a1;

        public static final int tt_video_current_time = 0x7f0904a2;

        public static final int tt_video_draw_layout_viewStub = 0x7f0904a3;

        public static final int tt_video_fullscreen_back = 0x7f0904a4;

        public static final int tt_video_loading_cover_image = 0x7f0904a5;

        public static final int tt_video_loading_progress = 0x7f0904a6;

        public static final int tt_video_loading_retry = 0x7f0904a7;

        public static final int tt_video_loading_retry_layout = 0x7f0904a8;

        public static final int tt_video_play = 0x7f0904a9;

        public static final int tt_video_progress = 0x7f0904aa;

        public static final int tt_video_retry = 0x7f0904ab;

        public static final int tt_video_retry_des = 0x7f0904ac;

        public static final int tt_video_reward_bar = 0x7f0904ad;

        public static final int tt_video_reward_container = 0x7f0904ae;

        public static final int tt_video_seekbar = 0x7f0904af;

        public static final int tt_video_time_left_time = 0x7f0904b0;

        public static final int tt_video_time_play = 0x7f0904b1;

        public static final int tt_video_title = 0x7f0904b2;

        public static final int tt_video_top_layout = 0x7f0904b3;

        public static final int tt_video_top_title = 0x7f0904b4;

        public static final int tt_video_traffic_continue_play_btn = 0x7f0904b5;

        public static final int tt_video_traffic_continue_play_tv = 0x7f0904b6;

        public static final int tt_video_traffic_tip_layout = 0x7f0904b7;

        public static final int tt_video_traffic_tip_layout_viewStub = 0x7f0904b8;

        public static final int tt_video_traffic_tip_tv = 0x7f0904b9;
    }

    public static final class drawable {
        public static final int appdownloader_action_bg = 0x7f08005e;

        public static final int appdownloader_ad_detail_download_progress = 0x7f08005f;

        public static final int appdownloader_detail_download_progress_bar_horizontal = 0x7f080060;

        public static final int appdownloader_detail_download_success_bg = 0x7f080061;

        public static final int appdownloader_download_progress_bar_horizontal = 0x7f080062;

        public static final int appdownloader_download_progress_bar_horizontal_night = 0x7f080063;

        public static final int tt_ad_cover_btn_begin_bg = 0x7f080206;

        public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f080207;

        public static final int tt_ad_download_progress_bar_horizontal = 0x7f080208;

        public static final int tt_ad_logo = 0x7f080209;

        public static final int tt_ad_logo_background = 0x7f08020a;

        public static final int tt_ad_logo_reward_full = 0x7f08020b;

        public static final int tt_ad_logo_small = 0x7f08020c;

        public static final int tt_ad_skip_btn_bg = 0x7f08020d;

        public static final int tt_back_video = 0x7f08020e;

        public static final int tt_browser_download_selector = 0x7f08020f;

        public static final int tt_browser_progress_style = 0x7f080210;

        public static final int tt_circle_solid_mian = 0x7f080211;

        public static final int tt_close_move_detail = 0x7f080212;

        public static final int tt_close_move_details_normal = 0x7f080213;

        public static final int tt_close_move_details_pressed = 0x7f080214;

        public static final int tt_custom_dialog_bg = 0x7f080215;

        public static final int tt_detail_video_btn_bg = 0x7f080216;

        public static final int tt_dislike_bottom_seletor = 0x7f080217;

        public static final int tt_dislike_cancle_bg_selector = 0x7f080218;

        public static final int tt_dislike_icon = 0x7f080219;

        public static final int tt_dislike_middle_seletor = 0x7f08021a;

        public static final int tt_dislike_top_bg = 0x7f08021b;

        public static final int tt_dislike_top_seletor = 0x7f08021c;

        public static final int tt_download_corner_bg = 0x7f08021d;

        public static final int tt_enlarge_video = 0x7f08021e;

        public static final int tt_forward_video = 0x7f08021f;

        public static final int tt_install_bk = 0x7f080220;

        public static final int tt_install_btn_bk = 0x7f080221;

        public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f080222;

        public static final int tt_leftbackicon_selector = 0x7f080223;

        public static final int tt_leftbackicon_selector_for_dark = 0x7f080224;

        public static final int tt_lefterbackicon_titlebar = 0x7f080225;

        public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f080226;

        public static final int tt_lefterbackicon_titlebar_press = 0x7f080227;

        public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f080228;

        public static final int tt_mute = 0x7f080229;

        public static final int tt_mute_btn_bg = 0x7f08022a;

        public static final int tt_new_pause_video = 0x7f08022b;

        public static final int tt_new_pause_video_press = 0x7f08022c;

        public static final int tt_new_play_video = 0x7f08022d;

        public static final int tt_normalscreen_loading = 0x7f08022e;

        public static final int tt_play_movebar_textpage = 0x7f08022f;

        public static final int tt_refreshing_video_textpage = 0x7f080230;

        public static final int tt_refreshing_video_textpage_normal = 0x7f080231;

        public static final int tt_refreshing_video_textpage_pressed = 0x7f080232;

        public static final int tt_reward_countdown_bg = 0x7f080233;

        public static final int tt_reward_dislike_icon = 0x7f080234;

        public static final int tt_reward_full_new_bar_bg = 0x7f080235;

        public static final int tt_reward_full_new_bar_btn_bg = 0x7f080236;

        public static final int tt_reward_full_video_backup_btn_bg = 0x7f080237;

        public static final int tt_reward_video_download_btn_bg = 0x7f080238;

        public static final int tt_seek_progress = 0x7f080239;

        public static final int tt_seek_thumb = 0x7f08023a;

        public static final int tt_seek_thumb_fullscreen = 0x7f08023b;

        public static final int tt_seek_thumb_fullscreen_press = 0x7f08023c;

        public static final int tt_seek_thumb_fullscreen_selector = 0x7f08023d;

        public static final int tt_seek_thumb_normal = 0x7f08023e;

        public static final int tt_seek_thumb_press = 0x7f08023f;

        public static final int tt_shadow_btn_back = 0x7f080240;

        public static final int tt_shadow_btn_back_withoutnight = 0x7f080241;

        public static final int tt_shadow_fullscreen_top = 0x7f080242;

        public static final int tt_shadow_lefterback_titlebar = 0x7f080243;

        public static final int tt_shadow_lefterback_titlebar_press = 0x7f080244;

        public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f080245;

        public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f080246;

        public static final int tt_shrink_fullscreen = 0x7f080247;

        public static final int tt_shrink_video = 0x7f080248;

        public static final int tt_skip_text_bg = 0x7f080249;

        public static final int tt_splash_mute = 0x7f08024a;

        public static final int tt_splash_unmute = 0x7f08024b;

        public static final int tt_star_empty_bg = 0x7f08024c;

        public static final int tt_star_full_bg = 0x7f08024d;

        public static final int tt_stop_movebar_textpage = 0x7f08024e;

        public static final int tt_titlebar_close_drawable = 0x7f08024f;

        public static final int tt_titlebar_close_for_dark = 0x7f080250;

        public static final int tt_titlebar_close_press = 0x7f080251;

        public static final int tt_titlebar_close_press_for_dark = 0x7f080252;

        public static final int tt_titlebar_close_seletor = 0x7f080253;

        public static final int tt_titlebar_close_seletor_for_dark = 0x7f080254;

        public static final int tt_unmute = 0x7f080255;

        public static final int tt_video_black_desc_gradient = 0x7f080256;

        public static final int tt_video_close_drawable = 0x7f080257;

        public static final int tt_video_loading_progress_bar = 0x7f080258;

        public static final int tt_video_progress_drawable = 0x7f080259;

        public static final int tt_video_traffic_continue_play_bg = 0x7f08025a;

        public static final int tt_white_lefterbackicon_titlebar = 0x7f08025b;

        public static final int tt_white_lefterbackicon_titlebar_press = 0x7f08025c;
    }

    public static final class color {
        public static final int appdownloader_detail_download_blue = 0x7f060020;

        public static final int appdownloader_detail_download_blue_pressed = 0x7f060021;

        public static final int appdownloader_detail_download_divider = 0x7f060022;

        public static final int appdownloader_detail_download_gray = 0x7f060023;

        public static final int appdownloader_detail_download_white = 0x7f060024;

        public static final int appdownloader_detail_download_white_pressed = 0x7f060025;

        public static final int appdownloader_notification_material_background_color = 0x7f060026;

        public static final int appdownloader_notification_title_color = 0x7f060027;

        public static final int appdownloader_s1 = 0x7f060028;

        public static final int appdownloader_s13 = 0x7f060029;

        public static final int appdownloader_s18 = 0x7f06002a;

        public static final int appdownloader_s4 = 0x7f06002b;

        public static final int appdownloader_s8 = 0x7f06002c;

        public static final int tt_cancle_bg = 0x7f0600b9;

        public static final int tt_divider = 0x7f0600ba;

        public static final int tt_download_app_name = 0x7f0600bb;

        public static final int tt_download_bar_background = 0x7f0600bc;

        public static final int tt_download_bar_background_new = 0x7f0600bd;

        public static final int tt_download_text_background = 0x7f0600be;

        public static final int tt_draw_btn_back = 0x7f0600bf;

        public static final int tt_full_screen_skip_bg = 0x7f0600c0;

        public static final int tt_header_font = 0x7f0600c1;

        public static final int tt_heise3 = 0x7f0600c2;

        public static final int tt_listview = 0x7f0600c3;

        public static final int tt_listview_press = 0x7f0600c4;

        public static final int tt_rating_comment = 0x7f0600c5;

        public static final int tt_rating_comment_vertical = 0x7f0600c6;

        public static final int tt_rating_star = 0x7f0600c7;

        public static final int tt_skip_red = 0x7f0600c8;

        public static final int tt_ssxinbaise4 = 0x7f0600c9;

        public static final int tt_ssxinbaise4_press = 0x7f0600ca;

        public static final int tt_ssxinheihui3 = 0x7f0600cb;

        public static final int tt_ssxinhongse1 = 0x7f0600cc;

        public static final int tt_ssxinmian1 = 0x7f0600cd;

        public static final int tt_ssxinmian11 = 0x7f0600ce;

        public static final int tt_ssxinmian15 = 0x7f0600cf;

        public static final int tt_ssxinmian6 = 0x7f0600d0;

        public static final int tt_ssxinmian7 = 0x7f0600d1;

        public static final int tt_ssxinmian8 = 0x7f0600d2;

        public static final int tt_ssxinxian11 = 0x7f0600d3;

        public static final int tt_ssxinxian11_selected = 0x7f0600d4;

        public static final int tt_ssxinxian3 = 0x7f0600d5;

        public static final int tt_ssxinxian3_press = 0x7f0600d6;

        public static final int tt_ssxinzi12 = 0x7f0600d7;

        public static final int tt_ssxinzi15 = 0x7f0600d8;

        public static final int tt_ssxinzi4 = 0x7f0600d9;

        public static final int tt_ssxinzi9 = 0x7f0600da;

        public static final int tt_text_font = 0x7f0600db;

        public static final int tt_titlebar_background_dark = 0x7f0600dc;

        public static final int tt_titlebar_background_ffffff = 0x7f0600dd;

        public static final int tt_titlebar_background_light = 0x7f0600de;

        public static final int tt_trans_black = 0x7f0600df;

        public static final int tt_trans_half_black = 0x7f0600e0;

        public static final int tt_transparent = 0x7f0600e1;

        public static final int tt_video_player_text = 0x7f0600e2;

        public static final int tt_video_player_text_withoutnight = 0x7f0600e3;

        public static final int tt_video_playerbg_color = 0x7f0600e4;

        public static final int tt_video_shadow_color = 0x7f0600e5;

        public static final int tt_video_shaoow_color_fullscreen = 0x7f0600e6;

        public static final int tt_video_time_color = 0x7f0600e7;

        public static final int tt_video_traffic_tip_background_color = 0x7f0600e8;

        public static final int tt_video_transparent = 0x7f0600e9;

        public static final int tt_white = 0x7f0600ea;
    }

    public static final class integer {
        public static final int tt_video_progress_max = 0x7f0a000a;
    }
}
