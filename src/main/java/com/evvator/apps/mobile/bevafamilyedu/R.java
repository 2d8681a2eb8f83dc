package com.evvator.apps.mobile.bevafamilyedu;

public final class R {

    public static final class anim {
        public static final int push_down_in = 2130968576;
        public static final int push_down_out = 2130968577;
        public static final int push_right_in = 2130968578;
        public static final int push_right_out = 2130968579;
        public static final int push_up_in = 2130968580;
        public static final int push_up_out = 2130968581;
    }

    public static final class array {
        public static final int bits = 2131427328;
    }

    public static final class attr {
        public static final int buttonBarButtonStyle = 2130771969;
        public static final int buttonBarStyle = 2130771968;
    }

    public static final class bool {
        public static final int adjust_view_bounds = 2131296257;
        public static final int screen_small = 2131296256;
    }

    public static final class color {
        public static final int beva_toast_text_color = 2131034112;
        public static final int goods_gv_item_text_color = 2131034114;
        public static final int goods_gv_item_text_price_color = 2131034115;
        public static final int goods_gv_item_text_price_shadow_color = 2131034116;
        public static final int goods_gv_list_selector_color = 2131034117;
        public static final int history_name_text_color_normal = 2131034124;
        public static final int history_name_text_color_selected = 2131034123;
        public static final int pay_suc_text_color = 2131034120;
        public static final int pop_up_window_goods_name_color = 2131034119;
        public static final int pop_up_window_margin_color = 2131034118;
        public static final int type_child_text_color = 2131034122;
        public static final int type_item_text_color = 2131034121;
        public static final int video_name_text_color = 2131034113;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int classify_list_view_bg = 2131099668;
        public static final int classify_list_view_width = 2131099667;
        public static final int frag_container_margin_left = 2131099748;
        public static final int frag_gv_width = 2131099749;
        public static final int full_screen_lable_size = 2131099682;
        public static final int full_screen_margin_right = 2131099678;
        public static final int full_screen_size = 2131099677;
        public static final int goods_gv_horizontal_spacing = 2131099687;
        public static final int goods_gv_item_btn_height = 2131099695;
        public static final int goods_gv_item_btn_price_padding_left = 2131099697;
        public static final int goods_gv_item_btn_price_shadow_radius = 2131099778;
        public static final int goods_gv_item_btn_price_shadow_x = 2131099776;
        public static final int goods_gv_item_btn_price_shadow_y = 2131099777;
        public static final int goods_gv_item_btn_price_size = 2131099696;
        public static final int goods_gv_item_btn_width = 2131099694;
        public static final int goods_gv_item_icon_height = 2131099691;
        public static final int goods_gv_item_icon_width = 2131099690;
        public static final int goods_gv_item_padding = 2131099688;
        public static final int goods_gv_item_size = 2131099689;
        public static final int goods_gv_item_text_margin_bottom = 2131099692;
        public static final int goods_gv_item_text_size = 2131099693;
        public static final int goods_gv_vertical_spacing = 2131099686;
        public static final int goods_top_layout_height = 2131099683;
        public static final int goods_top_logo_height = 2131099684;
        public static final int goods_top_logo_width = 2131099685;
        public static final int history_gv_width = 2131099750;
        public static final int history_item_name_height = 2131099752;
        public static final int history_item_name_text_size = 2131099754;
        public static final int history_item_name_width = 2131099751;
        public static final int history_item_splittor_height = 2131099753;
        public static final int home_history_lv_margin_right = 2131099666;
        public static final int home_history_lv_width = 2131099665;
        public static final int home_table_padding = 2131099658;
        public static final int home_table_row_content_height = 2131099660;
        public static final int home_table_row_content_margin_l_r = 2131099661;
        public static final int home_table_row_content_padding_r_l = 2131099663;
        public static final int home_table_row_content_padding_u_d = 2131099662;
        public static final int home_table_row_content_width = 2131099659;
        public static final int home_table_row_margin_top = 2131099664;
        public static final int home_top_layout_height = 2131099652;
        public static final int home_top_logo_height = 2131099654;
        public static final int home_top_logo_margin_left = 2131099655;
        public static final int home_top_logo_width = 2131099653;
        public static final int home_top_operation_margin_right = 2131099657;
        public static final int home_top_operation_size = 2131099656;
        public static final int loading_360_logo_height = 2131099773;
        public static final int loading_360_logo_padding_bottom = 2131099774;
        public static final int loading_360_logo_padding_left = 2131099775;
        public static final int loading_360_logo_width = 2131099772;
        public static final int loading_ali_height = 2131099650;
        public static final int loading_ali_width = 2131099651;
        public static final int loading_yunos_logo_height = 2131099769;
        public static final int loading_yunos_logo_padding_bottom = 2131099770;
        public static final int loading_yunos_logo_padding_left = 2131099771;
        public static final int loading_yunos_logo_width = 2131099768;
        public static final int loop_way_label_margin_right = 2131099680;
        public static final int loop_way_label_width = 2131099679;
        public static final int pay_fail_options_margin_horizontal = 2131099720;
        public static final int pay_result_text_margin_top = 2131099721;
        public static final int pay_suc_label_margin_top = 2131099716;
        public static final int pay_suc_label_size = 2131099715;
        public static final int pay_suc_label_text_size = 2131099717;
        public static final int pay_suc_play_height = 2131099719;
        public static final int pay_suc_play_width = 2131099718;
        public static final int pop_up_window_goods_name_margin_left = 2131099700;
        public static final int pop_up_window_goods_name_margin_top = 2131099701;
        public static final int pop_up_window_goods_name_text_size = 2131099702;
        public static final int pop_up_window_goods_price_margin_top = 2131099703;
        public static final int pop_up_window_parent_height = 2131099699;
        public static final int pop_up_window_parent_width = 2131099698;
        public static final int pop_up_window_payment_purchase_height = 2131099706;
        public static final int pop_up_window_payment_purchase_label_margin_l_r = 2131099710;
        public static final int pop_up_window_payment_purchase_label_size = 2131099709;
        public static final int pop_up_window_payment_purchase_margin_l_r = 2131099707;
        public static final int pop_up_window_payment_purchase_margin_l_r_2 = 2131099708;
        public static final int pop_up_window_payment_purchase_margin_top = 2131099704;
        public static final int pop_up_window_payment_purchase_return_height = 2131099712;
        public static final int pop_up_window_payment_purchase_return_margin_horizontal = 2131099713;
        public static final int pop_up_window_payment_purchase_return_margin_vertical = 2131099714;
        public static final int pop_up_window_payment_purchase_return_width = 2131099711;
        public static final int pop_up_window_payment_purchase_width = 2131099705;
        public static final int progress_seekbar_height = 2131099675;
        public static final int progress_seekbar_height_min_max = 2131099676;
        public static final int quit_bg_height = 2131099761;
        public static final int quit_bg_width = 2131099760;
        public static final int quit_btn_margin_bottom = 2131099764;
        public static final int quit_btn_margin_horizontal = 2131099765;
        public static final int quit_cancel_height = 2131099763;
        public static final int quit_cancel_width = 2131099762;
        public static final int tv_exit_title_margin_top = 2131099767;
        public static final int tv_exit_title_size = 2131099766;
        public static final int type_child_item_free_height = 2131099741;
        public static final int type_child_item_free_margin_left = 2131099742;
        public static final int type_child_item_free_width = 2131099740;
        public static final int type_child_item_name_text_margin_bottom = 2131099739;
        public static final int type_child_item_parent_height = 2131099737;
        public static final int type_child_item_parent_padding_top = 2131099738;
        public static final int type_child_item_parent_width = 2131099736;
        public static final int type_child_item_pic_padding_bottom = 2131099746;
        public static final int type_child_item_pic_padding_left = 2131099744;
        public static final int type_child_item_pic_padding_right = 2131099745;
        public static final int type_child_item_pic_padding_top = 2131099743;
        public static final int type_child_item_text_width = 2131099747;
        public static final int type_child_price_free_height = 2131099756;
        public static final int type_child_price_free_margin_right = 2131099757;
        public static final int type_child_price_free_width = 2131099755;
        public static final int type_child_text_height = 2131099731;
        public static final int type_child_text_padding_left = 2131099732;
        public static final int type_child_text_padding_right = 2131099733;
        public static final int type_child_text_padding_top = 2131099734;
        public static final int type_child_text_size = 2131099735;
        public static final int type_child_text_width = 2131099730;
        public static final int type_dividor_width = 2131099728;
        public static final int type_item_dividor_height = 2131099724;
        public static final int type_item_parent_height = 2131099723;
        public static final int type_item_parent_width = 2131099722;
        public static final int type_item_rear_text_height = 2131099729;
        public static final int type_item_text_padding_left = 2131099726;
        public static final int type_item_text_padding_top = 2131099727;
        public static final int type_item_text_shadow_radius = 2131099781;
        public static final int type_item_text_shadow_x = 2131099779;
        public static final int type_item_text_shadow_y = 2131099780;
        public static final int type_item_text_size = 2131099725;
        public static final int type_time_limit_height = 2131099759;
        public static final int type_time_limit_width = 2131099758;
        public static final int video_bottom_height = 2131099674;
        public static final int video_bottom_play_width = 2131099681;
        public static final int video_downloading_margin_left = 2131099670;
        public static final int video_downloading_text_size = 2131099671;
        public static final int video_name_text_size = 2131099673;
        public static final int video_progress_bar = 2131099669;
        public static final int video_top_height = 2131099672;
    }

    public static final class drawable {
        public static final int ali_logo = 2130837504;
        public static final int alipay_normal = 2130837505;
        public static final int alipay_selected = 2130837506;
        public static final int beva_toast_bg = 2130837507;
        public static final int btn_cancel = 2130837508;
        public static final int btn_cancel_selected = 2130837509;
        public static final int btn_quit = 2130837510;
        public static final int btn_quit_selected = 2130837511;
        public static final int buy = 2130837512;
        public static final int cft_normal = 2130837513;
        public static final int cft_selected = 2130837514;
        public static final int classify_bg = 2130837515;
        public static final int classify_item_bg = 2130837516;
        public static final int exit_cancel_selector = 2130837517;
        public static final int exit_confirm_selector = 2130837518;
        public static final int free = 2130837519;
        public static final int free_brief = 2130837520;
        public static final int full_screen_bg = 2130837521;
        public static final int full_screen_normal = 2130837522;
        public static final int full_screen_pause = 2130837523;
        public static final int full_screen_play = 2130837524;
        public static final int full_screen_selected = 2130837525;
        public static final int full_screen_selector = 2130837526;
        public static final int fullscreen_exit_normal = 2130837527;
        public static final int fullscreen_exit_selected = 2130837528;
        public static final int fullscreen_exit_selector = 2130837529;
        public static final int goods_gv_item_buy_btn_selector = 2130837530;
        public static final int goods_gv_item_buy_cover = 2130837531;
        public static final int goods_gv_item_icon_test = 2130837532;
        public static final int goods_gv_list_selector = 2130837533;
        public static final int goods_list_bg = 2130837534;
        public static final int goods_logo_normal = 2130837535;
        public static final int goods_logo_selected = 2130837536;
        public static final int goods_logo_selector = 2130837537;
        public static final int goods_top_nav = 2130837538;
        public static final int gv_item_buy_btn_normal = 2130837539;
        public static final int gv_item_buy_btn_selected = 2130837540;
        public static final int history_lv_bg = 2130837541;
        public static final int history_splittor = 2130837542;
        public static final int home_beva_logo = 2130837543;
        public static final int home_beva_logo_selected = 2130837544;
        public static final int home_bg = 2130837545;
        public static final int home_item_bg = 2130837546;
        public static final int home_nav_top = 2130837547;
        public static final int home_payment_normal = 2130837548;
        public static final int home_payment_selected = 2130837549;
        public static final int home_payment_selector = 2130837550;
        public static final int home_video_played_normal = 2130837551;
        public static final int home_video_played_selected = 2130837552;
        public static final int home_video_played_selector = 2130837553;
        public static final int ic_360_logo = 2130837554;
        public static final int ic_launcher = 2130837555;
        public static final int list_nav_bottom = 2130837556;
        public static final int list_nav_top = 2130837557;
        public static final int loading = 2130837558;
        public static final int pay_fail_bg = 2130837559;
        public static final int pay_fail_continue_normal = 2130837560;
        public static final int pay_fail_continue_selected = 2130837561;
        public static final int pay_fail_continue_selector = 2130837562;
        public static final int pay_fail_label = 2130837563;
        public static final int pay_fail_return_normal = 2130837564;
        public static final int pay_fail_return_selected = 2130837565;
        public static final int pay_fail_return_selector = 2130837566;
        public static final int pay_suc_bg = 2130837567;
        public static final int pay_suc_label = 2130837568;
        public static final int pay_suc_play_normal = 2130837569;
        public static final int pay_suc_play_selected = 2130837570;
        public static final int pay_suc_play_selector = 2130837571;
        public static final int payment_alipay_selector = 2130837572;
        public static final int payment_cft_selector = 2130837573;
        public static final int payment_confirm_normal = 2130837574;
        public static final int payment_confirm_selected = 2130837575;
        public static final int payment_confirm_selector = 2130837576;
        public static final int payment_return_normal = 2130837577;
        public static final int payment_return_selected = 2130837578;
        public static final int payment_return_selector = 2130837579;
        public static final int payment_union_pay_selector = 2130837580;
        public static final int pop_up_window_content_bg = 2130837581;
        public static final int progress_drawable_layer = 2130837582;
        public static final int progress_thumb = 2130837583;
        public static final int purchase_label_normal = 2130837584;
        public static final int purchase_lable_selected = 2130837585;
        public static final int quit_dialog_bg = 2130837586;
        public static final int sequent_loop_normal = 2130837587;
        public static final int sequent_loop_selected = 2130837588;
        public static final int sequent_loop_selector = 2130837589;
        public static final int single_loop_selector = 2130837590;
        public static final int single_play_normal = 2130837591;
        public static final int single_play_selected = 2130837592;
        public static final int time_limit = 2130837593;
        public static final int time_limit_btn = 2130837594;
        public static final int type_1 = 2130837595;
        public static final int type_2 = 2130837596;
        public static final int type_3 = 2130837597;
        public static final int type_4 = 2130837598;
        public static final int type_5 = 2130837599;
        public static final int type_6 = 2130837600;
        public static final int type_child_brief_bg = 2130837601;
        public static final int type_child_item_focus = 2130837602;
        public static final int type_child_item_selector = 2130837603;
        public static final int type_dividor = 2130837604;
        public static final int union_pay_normal = 2130837605;
        public static final int union_pay_selected = 2130837606;
        public static final int video_next_normal = 2130837607;
        public static final int video_next_selected = 2130837608;
        public static final int video_pause_normal = 2130837609;
        public static final int video_pause_selected = 2130837610;
        public static final int video_pause_selector = 2130837611;
        public static final int video_play_next_selector = 2130837612;
        public static final int video_play_normal = 2130837613;
        public static final int video_play_prev_selector = 2130837614;
        public static final int video_play_selected = 2130837615;
        public static final int video_play_selector = 2130837616;
        public static final int video_prev_normal = 2130837617;
        public static final int video_prev_selected = 2130837618;
    }

    public static final class id {
        public static final int action_settings = 2131558480;
        public static final int beva_toast = 2131558412;
        public static final int child_1 = 2131558413;
        public static final int child_2 = 2131558415;
        public static final int classify_nav = 2131558417;
        public static final int full_screen_btn = 2131558470;
        public static final int full_screen_layout = 2131558475;
        public static final int full_screen_play_label = 2131558476;
        public static final int goods_gv = 2131558440;
        public static final int goods_gv_item_buy_btn = 2131558436;
        public static final int goods_gv_item_limit_time = 2131558437;
        public static final int goods_item_buy_cover = 2131558435;
        public static final int goods_item_icon = 2131558433;
        public static final int goods_item_name = 2131558434;
        public static final int goods_logo = 2131558439;
        public static final int goods_name = 2131558453;
        public static final int goods_price = 2131558454;
        public static final int goods_progress = 2131558441;
        public static final int goods_purchase_alipay = 2131558455;
        public static final int goods_purchase_cft = 2131558456;
        public static final int goods_purchase_unionpay = 2131558457;
        public static final int goods_top_layout = 2131558438;
        public static final int history_child_item_name = 2131558443;
        public static final int history_child_item_pic = 2131558442;
        public static final int history_gridview = 2131558478;
        public static final int history_name = 2131558444;
        public static final int history_progress = 2131558479;
        public static final int history_title = 2131558477;
        public static final int home_history_content = 2131558411;
        public static final int home_layout_top = 2131558401;
        public static final int iv_exit_cancel = 2131558421;
        public static final int iv_exit_confirm = 2131558422;
        public static final int iv_home_beva_logo = 2131558402;
        public static final int iv_home_payment = 2131558404;
        public static final int iv_home_tr_1 = 2131558405;
        public static final int iv_home_tr_2 = 2131558406;
        public static final int iv_home_tr_3 = 2131558407;
        public static final int iv_home_tr_4 = 2131558408;
        public static final int iv_home_tr_5 = 2131558409;
        public static final int iv_home_tr_6 = 2131558410;
        public static final int iv_home_video_played = 2131558403;
        public static final int iv_loop_way = 2131558471;
        public static final int iv_play_next = 2131558474;
        public static final int iv_play_or_stop = 2131558473;
        public static final int iv_play_prev = 2131558472;
        public static final int list_view = 2131558418;
        public static final int loading_page = 2131558445;
        public static final int parent = 2131558400;
        public static final int pay_fail_continue = 2131558449;
        public static final int pay_fail_label = 2131558446;
        public static final int pay_fail_return = 2131558448;
        public static final int pay_fail_text = 2131558447;
        public static final int pay_progress = 2131558463;
        public static final int pay_suc_label = 2131558450;
        public static final int pay_suc_play = 2131558452;
        public static final int pay_suc_text = 2131558451;
        public static final int purchase_1 = 2131558458;
        public static final int purchase_2 = 2131558459;
        public static final int purchase_3 = 2131558460;
        public static final int puw_confirm = 2131558462;
        public static final int puw_return = 2131558461;
        public static final int rl_layout_bottom = 2131558468;
        public static final int rl_layout_top = 2131558466;
        public static final int sb_video_progress = 2131558469;
        public static final int third_containter = 2131558420;
        public static final int tv_exit_title = 2131558423;
        public static final int tv_video_name = 2131558467;
        public static final int type_child_brief = 2131558427;
        public static final int type_child_item_free = 2131558426;
        public static final int type_child_item_name = 2131558425;
        public static final int type_child_item_pic = 2131558424;
        public static final int type_child_price = 2131558430;
        public static final int type_child_price_free = 2131558428;
        public static final int type_child_progress = 2131558432;
        public static final int type_children_gv = 2131558431;
        public static final int type_name_front_end = 2131558416;
        public static final int type_name_rear_end = 2131558414;
        public static final int type_progress = 2131558419;
        public static final int type_time_limit = 2131558429;
        public static final int video_view = 2131558465;
        public static final int webview = 2131558464;
    }

    public static final class integer {
        public static final int max_speed = 2131361792;
        public static final int min_speed = 2131361793;
    }

    public static final class layout {
        public static final int activity_home = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int beva_toast_layout = 2130903042;
        public static final int classification_activity_item_layout = 2130903043;
        public static final int classification_activity_item_layout_1 = 2130903044;
        public static final int classification_activity_item_layout_2 = 2130903045;
        public static final int classification_activity_layout = 2130903046;
        public static final int exit_dialog_layout = 2130903047;
        public static final int expandable_header = 2130903048;
        public static final int frag_video_item_layout = 2130903049;
        public static final int frag_video_layout = 2130903050;
        public static final int goods_list_item_layout = 2130903051;
        public static final int goods_list_layout = 2130903052;
        public static final int history_gv_item_layout = 2130903053;
        public static final int history_item_layout = 2130903054;
        public static final int loading_page_layout = 2130903055;
        public static final int pay_fail_layout = 2130903056;
        public static final int pay_suc_layout = 2130903057;
        public static final int payment_pop_up_window_layout = 2130903058;
        public static final int tenpay_layout = 2130903059;
        public static final int video_play_layout = 2130903060;
        public static final int video_played_layout = 2130903061;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int empty_video_url = 2131165193;
        public static final int gv_item_buy_price_text = 2131165187;
        public static final int hello_world = 2131165186;
        public static final int no_history_info = 2131165192;
        public static final int pay_fail_text = 2131165190;
        public static final int pay_suc_text = 2131165189;
        public static final int pop_up_goods_price_text = 2131165188;
        public static final int tv_exit_title = 2131165194;
        public static final int video_play_history = 2131165191;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int Theme_UPPay = 2131230722;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {2130771968, 2130771969};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    }
}
