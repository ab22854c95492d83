/*
 * Holds shared layout constants: pixel sizes converted from dp, raw sp numbers, layout-param
 * shorthands, parsed ARGB colors, one rounded background drawable and literal view IDs, plus two
 * unit-conversion helpers. Every field is implicitly public static final. Fields whose initializer
 * calls dp2px, Color.parseColor or ShapeTools are computed once, in textual order, when the
 * interface is first initialized. The dp values therefore reflect the system display density at
 * that moment and are not recomputed if the density later changes.
 */
package cn.valnonix.paysdk.servicebase.tools;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;

import cn.valnonix.paysdk.servicebase.tools.view.ShapeTools;

public interface ResTools {

    /**
     * Each value is dp times the system density, with the fraction dropped by the int cast. At
     * density 1.0, dp0_5 becomes 0, the same as dp0, and dp1_5 becomes 1, the same as dp1, so
     * half-step sizes can collapse onto whole ones.
     */
    int dp0 = dp2px(0f);
    int dp0_5 = dp2px(0.5f);
    int dp1 = dp2px(1f);
    int dp1_5 = dp2px(1.5f);
    int dp2 = dp2px(2f);
    int dp2_5 = dp2px(2.5f);
    int dp3 = dp2px(3f);
    int dp3_5 = dp2px(3.5f);
    int dp4 = dp2px(4f);
    int dp4_5 = dp2px(4.5f);
    int dp5 = dp2px(5f);
    int dp5_5 = dp2px(5.5f);
    int dp6 = dp2px(6f);
    int dp6_5 = dp2px(6.5f);
    int dp7 = dp2px(7f);
    int dp7_5 = dp2px(7.5f);
    int dp8 = dp2px(8f);
    int dp8_5 = dp2px(8.5f);
    int dp9 = dp2px(9f);
    int dp9_5 = dp2px(9.5f);
    int dp10 = dp2px(10f);
    int dp11 = dp2px(11f);
    int dp12 = dp2px(12f);
    int dp13 = dp2px(13f);
    int dp14 = dp2px(14f);
    int dp15 = dp2px(15f);
    int dp16 = dp2px(16f);
    int dp17 = dp2px(17f);
    int dp18 = dp2px(18f);
    int dp19 = dp2px(19f);
    int dp20 = dp2px(20f);
    int dp21 = dp2px(21f);
    int dp22 = dp2px(22f);
    int dp23 = dp2px(23f);
    int dp24 = dp2px(24f);
    int dp25 = dp2px(25f);
    int dp26 = dp2px(26f);
    int dp27 = dp2px(27f);
    int dp27_5 = dp2px(27.5f);
    int dp28 = dp2px(28f);
    int dp29 = dp2px(29f);
    int dp30 = dp2px(30f);
    int dp31 = dp2px(31f);
    int dp32 = dp2px(32f);
    int dp33 = dp2px(33f);
    int dp34 = dp2px(34f);
    int dp35 = dp2px(35f);
    int dp36 = dp2px(36f);
    int dp37 = dp2px(37f);
    int dp38 = dp2px(38f);
    int dp39 = dp2px(39f);
    int dp40 = dp2px(40f);
    int dp41 = dp2px(41f);
    int dp42 = dp2px(42f);
    int dp43 = dp2px(43f);
    int dp43_5 = dp2px(43.5f);
    int dp44 = dp2px(44f);
    int dp45 = dp2px(45f);
    int dp46 = dp2px(46f);
    int dp47 = dp2px(47f);
    int dp48 = dp2px(48f);
    int dp49 = dp2px(49f);
    int dp50 = dp2px(50f);
    int dp52 = dp2px(52.0f);
    int dp55 = dp2px(55f);
    int dp57 = dp2px(57f);
    int dp60 = dp2px(60f);
    int dp65 = dp2px(65f);
    int dp67 = dp2px(67f);
    int dp70 = dp2px(70f);
    int dp75 = dp2px(75f);
    int dp80 = dp2px(80f);
    int dp85 = dp2px(85f);
    int dp90 = dp2px(90f);
    int dp95 = dp2px(95f);
    int dp100 = dp2px(100f);
    int dp105 = dp2px(105f);
    int dp110 = dp2px(110f);
    int dp115 = dp2px(115f);
    int dp118 = dp2px(118f);
    int dp120 = dp2px(120f);
    int dp125 = dp2px(125f);
    int dp130 = dp2px(130f);
    int dp135 = dp2px(135f);
    int dp140 = dp2px(140f);
    int dp145 = dp2px(145f);
    int dp150 = dp2px(150f);
    int dp155 = dp2px(155f);
    int dp160 = dp2px(160f);
    int dp165 = dp2px(165f);
    int dp170 = dp2px(170f);
    int dp175 = dp2px(175f);
    int dp178 = dp2px(178f);
    int dp180 = dp2px(180f);
    int dp185 = dp2px(185f);
    int dp190 = dp2px(190f);
    int dp195 = dp2px(195f);
    int dp200 = dp2px(200f);
    int dp205 = dp2px(205f);
    int dp207 = dp2px(207f);
    int dp210 = dp2px(210f);
    int dp220 = dp2px(220f);
    int dp230 = dp2px(230f);
    int dp235 = dp2px(235f);
    int dp240 = dp2px(240f);
    int dp245 = dp2px(245f);
    int dp250 = dp2px(250f);
    int dp253 = dp2px(253f);
    int dp255 = dp2px(255f);
    int dp260 = dp2px(260f);
    int dp270 = dp2px(270f);
    int dp271 = dp2px(271f);
    int dp280 = dp2px(280f);
    int dp285 = dp2px(285f);
    int dp290 = dp2px(290f);
    int dp295 = dp2px(295f);
    int dp300 = dp2px(300f);
    int dp350 = dp2px(350f);
    int dp400 = dp2px(400f);
    int dp420 = dp2px(420f);
    int dp500 = dp2px(500f);

    /**
     * Unlike the dp fields, these are plain integers with no conversion applied. They are
     * compile-time constants, so reading them alone does not trigger the interface's
     * initialization.
     */
    int sp0 = 0;
    int sp1 = 1;
    int sp2 = 2;
    int sp3 = 3;
    int sp4 = 4;
    int sp5 = 5;
    int sp6 = 6;
    int sp7 = 7;
    int sp8 = 8;
    int sp9 = 9;
    int sp10 = 10;
    int sp11 = 11;
    int sp12 = 12;
    int sp13 = 13;
    int sp14 = 14;
    int sp15 = 15;
    int sp16 = 16;
    int sp17 = 17;
    int sp18 = 18;
    int sp19 = 19;
    int sp20 = 20;

    /**
     * These alias ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, which are the sentinels -1
     * and -2 rather than real sizes.
     */
    int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    int WC = ViewGroup.LayoutParams.WRAP_CONTENT;


    /**
     * It has the same input as dp240, so it evaluates to the same pixel width, but it is a
     * separate field.
     */
    int CHILD_VIEW_WIDTH = dp2px(240f);

    /**
     * Color.parseColor reads #RRGGBB as fully opaque and #AARRGGBB with a leading alpha byte. An
     * unparsable string would throw during interface initialization, and every later use of
     * ResTools would then fail.
     */
    int ColorFFFFFF = Color.parseColor("#FFFFFF");
    int ColorEEEEEE = Color.parseColor("#EEEEEE");

    int Color000000 = Color.parseColor("#000000");
    /**
     * Eight hex digits put alpha first, and 00 makes this fully transparent.
     */
    int ColorTransparent = Color.parseColor("#00000000");
    int Color333333 = Color.parseColor("#333333");
    int Color666666 = Color.parseColor("#666666");
    int Color999999 = Color.parseColor("#999999");
    int ColorEAEAEA = Color.parseColor("#EAEAEA");
    int Color168FED = Color.parseColor("#168FED");
    int Color5FD2DD = Color.parseColor("#5FD2DD");
    int Color1088ED = Color.parseColor("#1088ED");
    int Color31AFEF = Color.parseColor("#31AFEF");

    /**
     * This holds the same value as Color1088ED, but the two fields are independent, so editing one
     * leaves the other unchanged.
     */
    int ColorLine = Color.parseColor("#1088ED");
    int ColorPoint = Color.parseColor("#DEB875");
    int ColorBall = Color.parseColor("#FF0000");

    int ColorF3F3F3 = Color.parseColor("#F3F3F3");


    /**
     * Alpha 0x77 is 119 of 255, roughly 47 percent opaque black.
     */
    int Color77000000 = Color.parseColor("#77000000");
    int ColorE7F3FD = Color.parseColor("#E7F3FD");


    int ColorCD7F32 = Color.parseColor("#CD7F32");
    int ColorE0CCA8 = Color.parseColor("#E0CCA8");

    /**
     * The entries repeat ID_TOP_0 to ID_TOP_3 in order, so index i matches ID_TOP_i. Array
     * contents stay writable despite final, and a write is seen by every reader.
     */
    int[] IDS_TAB_TITLE = new int[]{
            536870950, 536870951, 536870952, 536870953
    };
    /**
     * The entries repeat ID_BOTTOM0 to ID_BOTTOM3 in order, giving the same index pairing as
     * IDS_TAB_TITLE. Changing one set of values without the other breaks that pairing.
     */
    int[] IDS_TAB_LINE = new int[]{
            536870960, 536870961, 536870962, 536870963
    };


    /**
     * This must stay below ColorF3F3F3 and dp5, because interface fields initialize in textual
     * order and may not refer forward to them by simple name. It is one drawable object for the
     * whole process, so a change such as setColor is seen by every holder.
     */
    GradientDrawable BG_ET = ShapeTools.gradientDrawable(ColorF3F3F3, dp5);

    /**
     * These and the IDs below are literal integers rather than generated resource IDs, so nothing
     * checks them for collisions.
     */
    int ID_TAB_ICON = 839909377;
    int ID_TAB_DESC = 840957953;
    int ID_TAB_NUM = 842006529;
    int ID_TOP = 822083585;
    int ID_BOTTOM = 838860801;

    int ID_ADD_ACCOUNT_TITLE = 536871008;
    int ID_ADD_ACCOUNT_ET = 536871009;
    int ID_CHILD_ACCOUNT_BG = 536870994;
    int ID_CHILD_ACCOUNT_DESC = 536870995;
    int ID_CHILD_ACCOUNT_DEL = 536870996;
    int ID_CHILD_ACCOUNT_LAST_LOGIN = 536870997;
    int ID_CHILD_ACCOUNT_TITLE = 536870998;
    int ID_CHILD_ACCOUNT_ADD = 536870999;
    int ID_CHILD_ENTER_GAME = 536871000;
    int ID_EXPLAIN_TEXT = 536871001;
    int ID_OPERATOR_DESC = 536871010;
    int ID_OPERATOR_ET_VER_CODE = 536871011;
    int ID_OPERATOR_LINE = 536871012;
    int ID_REGISTER_TIPS_DESC = 536871013;
    int ID_SETTING_NAME_LEFT = 536871014;
    int ID_PHONE_ARROW_RIGHT = 536871015;
    int ID_FORGET_PWD_DESC = 536871016;
    int ID_LAYOUT_COMMON_TITLE = 536871017;
    int ID_LINE_LOGIN = 536871043;
    int ID_TITLE_LOGIN = 536871042;
    int ID_WALLET_TAB = 536871041;
    int ID_REFRESH_LOAD_CONTENT = 536871040;
    int ID_REFRESH_LOAD_PROGRESS_BAR = 536871032;
    int ID_REFRESH_LOAD_DESC = 536871031;
    int ID_REFRESH_PROGRESS_BAR = 536871030;
    int ID_REFRESH_ICON = 536871029;
    int ID_REFRESH_DESC = 536871028;
    int ID_REFRESH_HEADER_CONTENT = 536871033;
    int ID_BIND_MOBILE_SUCCESS_TV = 536871027;
    int ID_BIND_MOBILE_VER_CODE_TV = 536871026;
    int ID_BIND_MOBILE_VER_CODE_ET = 536871025;
    int ID_BIND_MOBILE_ET = 536871024;
    int ID_FORGET_PWD_TITLE = 536870967;
    int ID_FORGET_PWD_PHONE = 536870968;
    int ID_FORGET_PWD_INPUT_PWD = 536870969;
    int ID_INFO_SET_BG_ARROW_RIGHT = 536870966;
    int ID_FORGET_PWD_INPUT_AGAIN = 536870976;
    int ID_FORGET_PWD_VER_CODE_LINE_UP = 536870977;
    int ID_FORGET_PWD_VER_CODE_ET = 536870978;
    int ID_FORGET_PWD_VER_CODE_TV = 536870979;
    int ID_FORGET_PWD_VER_CODE_LINE_DOWN = 536870980;
    int ID_PHONE_LOGIN_LOGO = 536870944;
    int ID_PHONE_LOGIN_MOBILE = 536870945;
    int ID_PHONE_LOGIN_VER_CODE = 536870946;
    int ID_PHONE_LOGIN_VER_CODE_BTN = 536870947;
    int ID_PHONE_LOGIN_VER_CONFIRM = 536870948;
    int ID_TOP_0 = 536870950;
    int ID_TOP_1 = 536870951;
    int ID_TOP_2 = 536870952;
    int ID_TOP_3 = 536870953;
    int ID_BOTTOM0 = 536870960;
    int ID_BOTTOM1 = 536870961;
    int ID_BOTTOM2 = 536870962;
    int ID_BOTTOM3 = 536870963;
    int ID_TAB_TITLE_LINE = 536870964;
    int ID_TAB_LL = 536870965;
    int ID_LOGIN_ICON_WECHAT = 536871045;
    int ID_LOGIN_ICON_QQ = 536871044;
    int ID_PAY_TYPE_LL = 536871046;
    int ID_PHONE_LIST_LOGIN = 536870949;
    int ID_TAB_LINE = 536870915;
    int ID_TAB_LINE_BELOW = 536870916;
    int ID_TAB_TEXT = 536870914;

    int ID_LOGIN_PHONE_BG = 536870913;
    int ID_REAL_NAME_AUTHENTICATION_TITLE = 536870930;
    int ID_EDIT_TEXT_QUICK_REGISTER_PWD = 536870920;
    int ID_TAB_ACCOUNT_LOGIN_LOGO = 536870919;
    int ID_IV_ACCOUNT_LOGIN_CHECK = 536870929;
    int ID_REAL_NAME_AUTHENTICATION_DESC = 536870931;
    int ID_EDIT_TEXT_ACCOUNT_LOGIN_ACCOUNT = 536870921;
    int ID_REAL_NAME_AUTHENTICATION_ET_NAME = 536870934;
    int ID_EDIT_TEXT_ACCOUNT_LOGIN_PWD = 536870928;
    int ID_REAL_NAME_AUTHENTICATION_ID_CARD_TITLE = 536870933;
    int ID_REAL_NAME_AUTHENTICATION_CONFIRM = 536870936;
    int ID_REAL_NAME_AUTHENTICATION_LINE = 536870937;
    int ID_TAB_LOGIN_LOGO = 536870918;
    int ID_REAL_NAME_AUTHENTICATION_TIPS = 536870932;
    int ID_REAL_NAME_AUTHENTICATION_ET_ID = 536870935;
    int ID_TAB_GRID_VIEW = 536870917;

    int ID_MAIN_MENU = 536870993;
    int ID_MAIN_TOP_BG = 536870992;
    int ID_MAIN_CHILD_ACCOUNT = 536870985;
    int ID_MAIN_BG_TOP = 536870983;
    int ID_MAIN_EMPTY_RIGHT = 536870984;
    int ID_MAIN_NAME = 536870984;
    int ID_MAIN_FL_LEFT = 536870982;
    int ID_MAIN_FL_CONTENT = 536870981;

    /**
     * This reads the system display metrics rather than those of a Context, so it works before any
     * Activity exists. applyDimension with COMPLEX_UNIT_DIP returns dp times density, and the cast
     * truncates toward zero, so 10.9 px becomes 10.
     */
    static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    // rounds to a whole dp value before returning it as float
    static float px2dp(float px) {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole dp. At
        // density 2.0, 45 px gives 22.5 + 0.5 = 23, returned as 23.0. Negative input truncates
        // toward zero instead, so -3 px gives -1.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
