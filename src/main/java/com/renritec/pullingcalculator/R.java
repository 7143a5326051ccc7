package com.renritec.pullingcalculator;

public final class R {

    private R() {
    }

    public static final class array {
        public static int count = 2130771968;
        public static int horizontalOption = 2130771969;
        public static int sample = 2130771970;
        public static int typecount = 2130771971;

        private array() {
        }
    }

    public static final class attr {
        public static int src = 2130837537;

        private attr() {
        }
    }

    public static final class color {
        public static int myBlueColor = 2130903040;
        public static int radio_colors = 2130903047;

        private color() {
        }
    }

    public static final class dimen {
        public static int button_help_height = 2130968576;
        public static int button_help_width = 2130968577;
        public static int button_main_menu_height = 2130968578;
        public static int button_main_menu_width = 2130968579;
        public static int green_dropdown_height = 2130968587;
        public static int green_dropdown_width = 2130968588;
        public static int header_padding = 2130968589;
        public static int margin = 2130968590;
        public static int margin_rise = 2130968591;
        public static int summary_header_text = 2130968611;
        public static int weights_text_size = 2130968612;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int add_leg = 2131034112;
        public static int add_list_button = 2131034113;
        public static int anim = 2131034114;
        public static int back = 2131034115;
        public static int back_arrow = 2131034116;
        public static int back_button = 2131034117;
        public static int battery = 2131034118;
        public static int batterypercentage = 2131034119;
        public static int bg = 2131034120;
        public static int black_arrow = 2131034121;
        public static int bluetooth_blink = 2131034122;
        public static int bluetooth_connected = 2131034123;
        public static int bluetooth_connecting = 2131034124;
        public static int bluetooth_disconnected = 2131034125;
        public static int bottom_round_corner = 2131034126;
        public static int circle = 2131034127;
        public static int coming_soon = 2131034128;
        public static int data_complete = 2131034129;
        public static int data_downloading = 2131034130;
        public static int data_downloading_ffive = 2131034131;
        public static int data_downloading_ffour = 2131034132;
        public static int data_downloading_fone = 2131034133;
        public static int data_downloading_fthree = 2131034134;
        public static int data_downloading_ftwo = 2131034135;
        public static int data_downloading_image = 2131034136;
        public static int data_failed = 2131034137;
        public static int delete_button = 2131034138;
        public static int delete_leg = 2131034139;
        public static int delete_list_button = 2131034140;
        public static int down_arrow = 2131034141;
        public static int down_arroww = 2131034142;
        public static int edit_button = 2131034143;
        public static int graph = 2131034144;
        public static int green_bg = 2131034145;
        public static int grey_bg = 2131034146;
        public static int header_renritec = 2131034147;
        public static int help1 = 2131034148;
        public static int help2 = 2131034149;
        public static int help3 = 2131034150;
        public static int help4 = 2131034151;
        public static int help_button_bg = 2131034152;
        public static int ic_launcher = 2131034153;
        public static int left_arrow = 2131034154;
        public static int lower_separator = 2131034155;
        public static int main_menu_button = 2131034156;
        public static int minus10 = 2131034157;
        public static int minus100 = 2131034158;
        public static int minus5 = 2131034159;
        public static int next_arrow = 2131034160;
        public static int plus10 = 2131034173;
        public static int plus100 = 2131034174;
        public static int plus5 = 2131034175;
        public static int popup_bg = 2131034176;
        public static int previous_arrow = 2131034177;
        public static int repeat = 2131034178;
        public static int right_arrow = 2131034179;
        public static int right_arroww = 2131034180;
        public static int save_button = 2131034181;
        public static int segment_button = 2131034187;
        public static int segment_grey = 2131034188;
        public static int segment_grey_focus = 2131034189;
        public static int segment_grey_press = 2131034190;
        public static int segment_radio_grey_left = 2131034191;
        public static int segment_radio_grey_left_focus = 2131034192;
        public static int segment_radio_grey_left_press = 2131034193;
        public static int segment_radio_grey_middle = 2131034194;
        public static int segment_radio_grey_middle_focus = 2131034195;
        public static int segment_radio_grey_middle_press = 2131034196;
        public static int segment_radio_grey_right = 2131034197;
        public static int segment_radio_grey_right_focus = 2131034198;
        public static int segment_radio_grey_right_press = 2131034199;
        public static int segment_radio_left = 2131034200;
        public static int segment_radio_middle = 2131034201;
        public static int segment_radio_right = 2131034202;
        public static int segment_radio_white_left = 2131034203;
        public static int segment_radio_white_left_focus = 2131034204;
        public static int segment_radio_white_left_press = 2131034205;
        public static int segment_radio_white_middle = 2131034206;
        public static int segment_radio_white_middle_focus = 2131034207;
        public static int segment_radio_white_middle_press = 2131034208;
        public static int segment_radio_white_right = 2131034209;
        public static int segment_radio_white_right_focus = 2131034210;
        public static int segment_radio_white_right_press = 2131034211;
        public static int segment_white = 2131034212;
        public static int segment_white_focus = 2131034213;
        public static int select = 2131034214;
        public static int setting = 2131034215;
        public static int settings_icon = 2131034216;
        public static int skip_button_bg = 2131034217;
        public static int social_email = 2131034218;
        public static int social_facebook = 2131034219;
        public static int social_linkedin = 2131034220;
        public static int social_twitter = 2131034221;
        public static int splash = 2131034222;
        public static int summarygreen_bg = 2131034223;
        public static int swiper_delete = 2131034224;
        public static int swiper_delete_disable = 2131034225;
        public static int swiper_edit = 2131034226;
        public static int swiper_email = 2131034227;
        public static int swiperseparator = 2131034228;
        public static int unselect = 2131034229;
        public static int up_arrow = 2131034230;
        public static int upper_round_corner = 2131034231;

        private drawable() {
        }
    }

    public static final class id {
        public static int bendlengthUnit = 2131099656;
        public static int bluetooth = 2131099658;
        public static int btnSettingIcon = 2131099660;
        public static int btn_backbutton = 2131099661;
        public static int button_one = 2131099662;
        public static int button_two = 2131099663;
        public static int c_tension = 2131099664;
        public static int cbLicences = 2131099666;
        public static int ct_Load = 2131099673;
        public static int dataState = 2131099674;
        public static int date = 2131099675;
        public static int deviceStatus = 2131099676;
        public static int edtCableTrayEnterInitialTension = 2131099677;
        public static int edtCableTrayEnterTotalWeight = 2131099678;
        public static int edtCableTrayMaxLoad = 2131099679;
        public static int edtCounditId = 2131099680;
        public static int edtEnterInitialTension = 2131099681;
        public static int edtEnterTotalWeight = 2131099682;
        public static int edtnumberOffeeder = 2131099683;
        public static int entry = 2131099686;
        public static int feeder_leg = 2131099687;
        public static int filepercentage = 2131099688;
        public static int frame_container = 2131099693;
        public static int frm = 2131099694;
        public static int imageFacebook = 2131099697;
        public static int imageMail = 2131099698;
        public static int imagelinkined = 2131099699;
        public static int imagetwitter = 2131099700;
        public static int iv10 = 2131099703;
        public static int iv100 = 2131099704;
        public static int iv5 = 2131099705;
        public static int ivAddCable = 2131099706;
        public static int ivBattery = 2131099707;
        public static int ivBatteryback = 2131099708;
        public static int ivCableTrayRemoveCable = 2131099709;
        public static int ivDelete = 2131099710;
        public static int ivEdit = 2131099711;
        public static int ivEmail = 2131099712;
        public static int ivGraph = 2131099713;
        public static int ivHeader = 2131099714;
        public static int ivHelp = 2131099715;
        public static int ivLine = 2131099716;
        public static int ivMinus10 = 2131099717;
        public static int ivMinus100 = 2131099718;
        public static int ivRemoveCable = 2131099719;
        public static int ivSelectedPart = 2131099720;
        public static int ivSeperater = 2131099721;
        public static int ivfacebook = 2131099722;
        public static int ivlinkin = 2131099723;
        public static int ivminus5 = 2131099724;
        public static int ivtwitter = 2131099725;
        public static int legNumber = 2131099727;
        public static int lengthUnit = 2131099728;
        public static int llBendAngle = 2131099731;
        public static int llBottom = 2131099732;
        public static int llCId = 2131099733;
        public static int llCableTrayGreen = 2131099734;
        public static int llCableTrayspinnerTypeOf = 2131099735;
        public static int llCfill = 2131099736;
        public static int llFooter = 2131099737;
        public static int llGreen = 2131099738;
        public static int llHeaderTetx = 2131099739;
        public static int llHeading = 2131099740;
        public static int llHori = 2131099741;
        public static int llHorizontalSpinner = 2131099742;
        public static int llLength = 2131099743;
        public static int llSocial = 2131099744;
        public static int llTextSlider = 2131099745;
        public static int llTotalWeight = 2131099746;
        public static int llVerticalRise = 2131099747;
        public static int ll_feeder_Bottom = 2131099748;
        public static int ll_feeder_TotalWeight = 2131099749;
        public static int llbendLength = 2131099750;
        public static int llheader = 2131099751;
        public static int llsavedpull = 2131099752;
        public static int llsavedpulllist = 2131099753;
        public static int lltotal = 2131099754;
        public static int llview = 2131099755;
        public static int lvDropDown = 2131099756;
        public static int lvPulluings = 2131099757;
        public static int lvSelectedCables = 2131099758;
        public static int lvSummary = 2131099759;
        public static int lvfeeder = 2131099760;
        public static int riseUnit = 2131099770;
        public static int rlAngle = 2131099771;
        public static int rlButtonBg = 2131099772;
        public static int rlCHeader = 2131099773;
        public static int rlDrag = 2131099774;
        public static int rlHeader = 2131099775;
        public static int rlLength = 2131099776;
        public static int rlValue = 2131099777;
        public static int rlbattery = 2131099778;
        public static int rlforceview = 2131099779;
        public static int seekArc = 2131099780;
        public static int segment_button = 2131099781;
        public static int spinnerCableTrayNoOfUse = 2131099782;
        public static int spnCableInsulation = 2131099783;
        public static int spnCables = 2131099784;
        public static int spnDuctMaterial = 2131099785;
        public static int spnNoOfUse = 2131099786;
        public static int spnTrayCables = 2131099787;
        public static int spncoeficientFriction = 2131099788;
        public static int summary1 = 2131099791;
        public static int summary2 = 2131099792;
        public static int summary3 = 2131099793;
        public static int summary4 = 2131099794;
        public static int summary5 = 2131099795;
        public static int summary6 = 2131099796;
        public static int terms = 2131099800;
        public static int title = 2131099804;
        public static int tv1 = 2131099806;
        public static int tv2 = 2131099807;
        public static int tv3 = 2131099808;
        public static int tv4 = 2131099809;
        public static int tvBendAngle = 2131099810;
        public static int tvBendLength = 2131099811;
        public static int tvCableTrayCalc = 2131099812;
        public static int tvCalculatedForc = 2131099813;
        public static int tvCalculatedForce = 2131099814;
        public static int tvCalculatedLength = 2131099815;
        public static int tvCall = 2131099816;
        public static int tvCoeficientOfFriction = 2131099817;
        public static int tvConnectStatus = 2131099818;
        public static int tvCounditFillt = 2131099819;
        public static int tvDelete = 2131099820;
        public static int tvDeviceName = 2131099821;
        public static int tvDistanceLbl = 2131099822;
        public static int tvDistancePull = 2131099823;
        public static int tvDistancePullLbl = 2131099824;
        public static int tvDone = 2131099825;
        public static int tvDropDown = 2131099826;
        public static int tvEstimator = 2131099827;
        public static int tvExit = 2131099828;
        public static int tvForceGuage = 2131099829;
        public static int tvForceLbl = 2131099830;
        public static int tvForceStringHeader = 2131099831;
        public static int tvForceValue = 2131099832;
        public static int tvHelpVideo = 2131099833;
        public static int tvLenghtString = 2131099834;
        public static int tvLength = 2131099835;
        public static int tvLicences = 2131099836;
        public static int tvMonitorPull = 2131099837;
        public static int tvNewCableTray = 2131099838;
        public static int tvNewPulling = 2131099839;
        public static int tvNext = 2131099840;
        public static int tvPrevious = 2131099841;
        public static int tvPullingCalc = 2131099842;
        public static int tvSave = 2131099843;
        public static int tvSavedCableTray = 2131099844;
        public static int tvSavedPullings = 2131099845;
        public static int tvSavedPulls = 2131099846;
        public static int tvSkip = 2131099847;
        public static int tvSpeed = 2131099848;
        public static int tvSpeedLbl = 2131099849;
        public static int tvStatLbl = 2131099850;
        public static int tvStrengthLbl = 2131099851;
        public static int tvSummary = 2131099852;
        public static int tvSummaryCoef = 2131099853;
        public static int tvSummaryInitialCable = 2131099854;
        public static int tvSummaryTotalWeight = 2131099855;
        public static int tvTimeLbl = 2131099856;
        public static int tvTotalCalcilatedWeight = 2131099857;
        public static int tvVerticalRise = 2131099858;
        public static int tv_cond = 2131099859;
        public static int tv_ctml = 2131099860;
        public static int tv_feeder_Exit = 2131099861;
        public static int tv_feeder_Next = 2131099862;
        public static int tv_feeder_Next1 = 2131099863;
        public static int tv_ict = 2131099864;
        public static int tv_total_force_unit = 2131099865;
        public static int tv_total_unit = 2131099866;
        public static int tv_unit_force = 2131099867;
        public static int tv_unit_with = 2131099868;
        public static int tv_unit_without = 2131099869;
        public static int tvdate = 2131099870;
        public static int tvforeman = 2131099871;
        public static int tvfouceString = 2131099872;
        public static int tvlocation = 2131099873;
        public static int tvstay_updated = 2131099874;
        public static int txtBattery = 2131099875;
        public static int txtForcegauze = 2131099876;
        public static int txtinstruction = 2131099877;
        public static int verticalLabel = 2131099878;
        public static int viewpager = 2131099879;
        public static int web = 2131099880;
        public static int withfeeder = 2131099881;
        public static int withoutfeeder = 2131099882;

        private id() {
        }
    }

    public static final class layout {
        public static int cable_list_strip = 2131230720;
        public static int cable_tray_calculator = 2131230721;
        public static int cable_tray_list_strip = 2131230722;
        public static int cable_weight_calculator = 2131230723;
        public static int cabletray_feeder_page = 2131230724;
        public static int cabletray_friction = 2131230725;
        public static int cabletray_leg_calculation = 2131230726;
        public static int cabletray_menu = 2131230727;
        public static int cabletray_pulling_list = 2131230728;
        public static int cabletray_summary = 2131230729;
        public static int cabletray_summary_strip = 2131230730;
        public static int dropdown = 2131230731;
        public static int dropdown_strip = 2131230732;
        public static int feeder_leg_strip = 2131230733;
        public static int force_gauge_main = 2131230734;
        public static int force_gauge_pairing = 2131230735;
        public static int forcegauge_menu = 2131230736;
        public static int forceguage = 2131230737;
        public static int forceguage_fullgraph = 2131230738;
        public static int forceguage_pairing_value = 2131230739;
        public static int forceguage_saved_pulls = 2131230740;
        public static int forceguage_saved_strip = 2131230741;
        public static int forceguage_summary = 2131230742;
        public static int friction = 2131230743;
        public static int help = 2131230744;
        public static int help_screen = 2131230745;
        public static int home_menu = 2131230746;
        public static int layout_header = 2131230747;
        public static int leg_calculation = 2131230748;
        public static int licences = 2131230749;
        public static int list_strip = 2131230750;
        public static int main_menu = 2131230751;
        public static int pulling_list = 2131230767;
        public static int pulling_menu = 2131230768;
        public static int settings_menu = 2131230769;
        public static int splash = 2131230770;
        public static int summary = 2131230771;
        public static int summary_strip = 2131230772;
        public static int tray_strip = 2131230773;

        private layout() {
        }
    }

    public static final class raw {
        public static int aa = 2131296256;
        public static int beep = 2131296257;
        public static int redstate = 2131296258;
        public static int yellowstate = 2131296259;

        private raw() {
        }
    }

    public static final class string {
        public static int Number_of_feeder = 2131361792;
        public static int add_leg = 2131361793;
        public static int allow = 2131361794;
        public static int angle = 2131361795;
        public static int angle_mesage = 2131361796;
        public static int app_name = 2131361797;
        public static int bend_angle = 2131361798;
        public static int cable_insulation = 2131361799;
        public static int cable_tray_max_load = 2131361800;
        public static int cable_weights = 2131361801;
        public static int cabletray_calc = 2131361802;
        public static int cabletray_size = 2131361803;
        public static int calculate_force = 2131361804;
        public static int call = 2131361805;
        public static int cancel = 2131361806;
        public static int coef_of_friction = 2131361807;
        public static int conduit_fill = 2131361808;
        public static int conduit_id = 2131361809;
        public static int delete_leg = 2131361810;
        public static int drop = 2131361811;
        public static int duct_material = 2131361812;
        public static int equals = 2131361813;
        public static int estimator = 2131361814;
        public static int exit_button = 2131361815;
        public static int facebook_app_id = 2131361816;
        public static int feedback_email = 2131361817;
        public static int feeder = 2131361818;
        public static int force = 2131361819;
        public static int force_for_leg = 2131361820;
        public static int force_guage = 2131361821;
        public static int forcegauge_pairing = 2131361822;
        public static int friction = 2131361823;
        public static int help = 2131361824;
        public static int help_button = 2131361825;
        public static int i_agree = 2131361826;
        public static int initial_cable_tension = 2131361827;
        public static int jamming_possible = 2131361828;
        public static int leg = 2131361829;
        public static int leg_values_zero = 2131361830;
        public static int length = 2131361831;
        public static int length_dimen = 2131361832;
        public static int licences = 2131361833;
        public static int monitor_pulls = 2131361834;
        public static int nearby_devices_permission_required = 2131361835;
        public static int new_calc = 2131361836;
        public static int next = 2131361837;
        public static int next_leg = 2131361838;
        public static int no_used = 2131361839;
        public static int our_app_needs_access_to_nearby_devices_to_detect_and_connect_to_bluetooth_enabled_devices_around_you_please_grant_this_permission_to_enable_these_functionalities = 2131361840;
        public static int pairing_text = 2131361841;
        public static int pre_leg = 2131361842;
        public static int previous = 2131361843;
        public static int pulling_calc = 2131361844;
        public static int pulling_details = 2131361845;
        public static int question = 2131361846;
        public static int quit_mesage = 2131361847;
        public static int rise = 2131361848;
        public static int savec_calc = 2131361849;
        public static int saved_pull = 2131361850;
        public static int select_coefficient = 2131361851;
        public static int skip = 2131361852;
        public static int skip_button = 2131361853;
        public static int summary = 2131361855;
        public static int to_large_to_fit = 2131361856;
        public static int total_weight = 2131361857;
        public static int vertical_rise = 2131361858;
        public static int vrise = 2131361859;
        public static int wire_size = 2131361860;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131427328;
        public static int AppTheme = 2131427329;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] GifView = {2130837537};
        public static int GifView_src = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131558400;

        private xml() {
        }
    }
}
