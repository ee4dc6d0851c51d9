package com.example.sagegamesdk;

public final class R {

    public static final class anim {
        public static final int sdk_loading_dialog_anim = 2130968576;
        public static final int tips = 2130968577;
    }

    public static final class dimen {
        public static final int button_height = 2131099648;
        public static final int edittext_height = 2131099651;
        public static final int layout_width = 2131099649;
        public static final int view_width = 2131099650;
    }

    public static final class drawable {
        public static final int bg_button_switch = 2130837504;
        public static final int bg_gray_rounded = 2130837505;
        public static final int bg_radio = 2130837506;
        public static final int bg_view = 2130837507;
        public static final int bg_view_orange = 2130837508;
        public static final int bg_white = 2130837509;
        public static final int bg_white_rounded = 2130837510;
        public static final int border_orange_bg_orange = 2130837511;
        public static final int border_orange_bg_white = 2130837512;
        public static final int common_get_sms_code = 2130837513;
        public static final int dropdown = 2130837514;
        public static final int eye = 2130837515;
        public static final int gray_border = 2130837516;
        public static final int green_button_selector = 2130837517;
        public static final int icon_dengdai = 2130837519;
        public static final int icon_gift = 2130837520;
        public static final int icon_registericon = 2130837521;
        public static final int icon_service = 2130837522;
        public static final int icon_user = 2130837523;
        public static final int ipay_ui_right_arrow = 2130837524;
        public static final int logo = 2130837526;
        public static final int phoneicon = 2130837527;
        public static final int radiobutton_checked = 2130837528;
        public static final int radiobutton_unchecked = 2130837529;
        public static final int sdk_btn_normal_blue = 2130837530;
        public static final int sdk_btn_normal_gray = 2130837531;
        public static final int sdk_btn_normal_green2 = 2130837532;
        public static final int sdk_btn_normal_orange = 2130837533;
        public static final int sdk_btn_normal_orgin = 2130837534;
        public static final int sdk_loading = 2130837535;
        public static final int sdk_logo = 2130837536;
        public static final int splash = 2130837537;
        public static final int toast_login_bg = 2130837538;
        public static final int toolbar_border = 2130837539;
        public static final int ui_background = 2130837540;
        public static final int ui_background2 = 2130837541;
        public static final int ui_close = 2130837542;
        public static final int ui_common_button = 2130837543;
        public static final int ui_fanhui = 2130837544;
        public static final int ui_loading2 = 2130837545;
        public static final int ui_mima = 2130837546;
        public static final int ui_sel_radio_left = 2130837547;
        public static final int ui_sel_radio_right = 2130837548;
        public static final int ui_shoiuji = 2130837549;
        public static final int ui_shouji1 = 2130837550;
        public static final int ui_titlebackground = 2130837551;
        public static final int ui_yanzhengma = 2130837552;
        public static final int ui_yonghu = 2130837553;
    }

    public static final class id {
        public static final int CommitPwdView = 2131230755;
        public static final int account = 2131230746;
        public static final int account_login = 2131230737;
        public static final int activity_main_container = 2131230722;
        public static final int activity_splash = 2131230727;
        public static final int activity_view = 2131230721;
        public static final int agree_protocol = 2131230742;
        public static final int back = 2131230728;
        public static final int bind = 2131230753;
        public static final int buttonView = 2131230745;
        public static final int close = 2131230724;
        public static final int codeView = 2131230730;
        public static final int compound = 2131230765;
        public static final int confirm = 2131230731;
        public static final int confirmpwdView = 2131230750;
        public static final int divide = 2131230758;
        public static final int editText1 = 2131230743;
        public static final int enter = 2131230748;
        public static final int forget_password = 2131230739;
        public static final int getpwd = 2131230741;
        public static final int gn_login_user_name = 2131230766;
        public static final int gn_xiala_user_btn = 2131230767;
        public static final int greenBtn = 2131230756;
        public static final int layout = 2131230751;
        public static final int loadingView = 2131230733;
        public static final int logo = 2131230757;
        public static final int logout = 2131230754;
        public static final int modify = 2131230752;
        public static final int mytextView = 2131230732;
        public static final int newpwdView = 2131230749;
        public static final int password = 2131230747;
        public static final int phoneView = 2131230729;
        public static final int phone_login = 2131230740;
        public static final int protocol = 2131230744;
        public static final int pwdView = 2131230736;
        public static final int regbutton = 2131230734;
        public static final int sdk_login_loading_iv = 2131230760;
        public static final int sdk_login_loading_layout = 2131230759;
        public static final int switch_account = 2131230723;
        public static final int title = 2131230725;
        public static final int toast_login_tv = 2131230761;
        public static final int userView = 2131230735;
        public static final int user_layout_container = 2131230762;
        public static final int user_listView = 2131230764;
        public static final int user_list_text = 2131230763;
        public static final int webView = 2131230726;
        public static final int xuanfuchuang = 2131230768;
        public static final int ykbutton = 2131230738;
    }

    public static final class layout {
        public static final int activity_mainview = 2130903041;
        public static final int activity_pm = 2130903042;
        public static final int activity_splash = 2130903043;
        public static final int activity_web = 2130903044;
        public static final int fragment_authority = 2130903045;
        public static final int fragment_autologin = 2130903046;
        public static final int fragment_bindresult = 2130903047;
        public static final int fragment_forgetpassword = 2130903048;
        public static final int fragment_login = 2130903049;
        public static final int fragment_needbind = 2130903050;
        public static final int fragment_phonelogin = 2130903051;
        public static final int fragment_register = 2130903052;
        public static final int fragment_registersuccess = 2130903053;
        public static final int fragment_resetpassword = 2130903054;
        public static final int fragment_usercenter = 2130903055;
        public static final int fragment_ykbindphone = 2130903056;
        public static final int input = 2130903057;
        public static final int layout_button = 2130903058;
        public static final int layout_title = 2130903059;
        public static final int layout_title_auth = 2130903060;
        public static final int sdk_login_loading_layout = 2130903061;
        public static final int toast_login_layout = 2130903062;
        public static final int user_dropdown_list_item = 2130903063;
        public static final int user_dropdownlist_popupwindow = 2130903064;
        public static final int user_dropdownlist_view = 2130903065;
        public static final int xuanfucuan = 2130903066;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hours_ago = 2131034113;
        public static final int just_now = 2131034114;
        public static final int minutes_ago = 2131034115;
        public static final int sgame = 2131034116;
    }

    public static final class style {
        public static final int loading_dialog = 2131165184;
    }
}
