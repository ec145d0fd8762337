package com.valrovan.push;

/**
 * 对外开放的资源接口,只负责R文件中res,drawable等资源
 *
 */
public final class R
{
    public static final class string
    {
        public static final int lnp_version = 2131099973;
    }

    public static final class layout
    {
        public static final int lnp_notify_optimize = 2130903086;
        public static final int lnp_notify_pic = 2130903087;
    }

    public static final class id
    {
        public static final int lnp_content_txt = 2131296555;
        public static final int lnp_icon_img = 2131296553;
        public static final int lnp_pic_img = 2131296556;
        public static final int lnp_time_txt = 2131296552;
        public static final int lnp_title_txt = 2131296554;
    }

    public static final class drawable
    {
        public static final int lnp_icon = 2130837668;
    }

    public static final class dimen
    {
        public static final int dp1 = 2131034116;
        public static final int dp10 = 2131034117;
        public static final int dp100 = 2131034118;
        public static final int dp11 = 2131034119;
        public static final int dp12 = 2131034120;
        public static final int dp13 = 2131034121;
        public static final int dp14 = 2131034122;
        public static final int dp140 = 2131034123;
        public static final int dp15 = 2131034124;
        public static final int dp150 = 2131034125;
        public static final int dp16 = 2131034126;
        public static final int dp17 = 2131034127;
        public static final int dp18 = 2131034128;
        public static final int dp19 = 2131034129;
        public static final int dp2 = 2131034130;
        public static final int dp20 = 2131034131;
        public static final int dp200 = 2131034132;
        public static final int dp21 = 2131034133;
        public static final int dp22 = 2131034134;
        public static final int dp23 = 2131034135;
        public static final int dp24 = 2131034136;
        public static final int dp25 = 2131034137;
        public static final int dp250 = 2131034138;
        public static final int dp26 = 2131034139;
        public static final int dp27 = 2131034140;
        public static final int dp28 = 2131034141;
        public static final int dp29 = 2131034142;
        public static final int dp3 = 2131034143;
        public static final int dp30 = 2131034144;
        public static final int dp300 = 2131034145;
        public static final int dp31 = 2131034146;
        public static final int dp32 = 2131034147;
        public static final int dp33 = 2131034148;
        public static final int dp34 = 2131034149;
        public static final int dp35 = 2131034150;
        public static final int dp350 = 2131034151;
        public static final int dp36 = 2131034152;
        public static final int dp37 = 2131034153;
        public static final int dp38 = 2131034154;
        public static final int dp39 = 2131034155;
        public static final int dp4 = 2131034156;
        public static final int dp40 = 2131034157;
        public static final int dp400 = 2131034158;
        public static final int dp41 = 2131034159;
        public static final int dp42 = 2131034160;
        public static final int dp43 = 2131034161;
        public static final int dp44 = 2131034162;
        public static final int dp45 = 2131034163;
        public static final int dp450 = 2131034164;
        public static final int dp46 = 2131034165;
        public static final int dp47 = 2131034166;
        public static final int dp48 = 2131034167;
        public static final int dp49 = 2131034168;
        public static final int dp5 = 2131034169;
        public static final int dp50 = 2131034170;
        public static final int dp500 = 2131034171;
        public static final int dp51 = 2131034172;
        public static final int dp52 = 2131034173;
        public static final int dp53 = 2131034174;
        public static final int dp54 = 2131034175;
        public static final int dp55 = 2131034176;
        public static final int dp56 = 2131034177;
        public static final int dp57 = 2131034178;
        public static final int dp58 = 2131034179;
        public static final int dp59 = 2131034180;
        public static final int dp6 = 2131034181;
        public static final int dp60 = 2131034182;
        public static final int dp61 = 2131034183;
        public static final int dp62 = 2131034184;
        public static final int dp63 = 2131034185;
        public static final int dp64 = 2131034186;
        public static final int dp65 = 2131034187;
        public static final int dp66 = 2131034188;
        public static final int dp67 = 2131034189;
        public static final int dp68 = 2131034190;
        public static final int dp69 = 2131034191;
        public static final int dp7 = 2131034192;
        public static final int dp70 = 2131034193;
        public static final int dp71 = 2131034194;
        public static final int dp72 = 2131034195;
        public static final int dp73 = 2131034196;
        public static final int dp74 = 2131034197;
        public static final int dp75 = 2131034198;
        public static final int dp76 = 2131034199;
        public static final int dp77 = 2131034200;
        public static final int dp78 = 2131034201;
        public static final int dp79 = 2131034202;
        public static final int dp8 = 2131034203;
        public static final int dp80 = 2131034204;
        public static final int dp81 = 2131034205;
        public static final int dp82 = 2131034206;
        public static final int dp83 = 2131034207;
        public static final int dp84 = 2131034208;
        public static final int dp85 = 2131034209;
        public static final int dp86 = 2131034210;
        public static final int dp87 = 2131034211;
        public static final int dp88 = 2131034212;
        public static final int dp89 = 2131034213;
        public static final int dp9 = 2131034214;
        public static final int dp90 = 2131034215;
        public static final int dp91 = 2131034216;
        public static final int dp92 = 2131034217;
        public static final int dp93 = 2131034218;
        public static final int dp94 = 2131034219;
        public static final int dp95 = 2131034220;
        public static final int dp96 = 2131034221;
        public static final int dp97 = 2131034222;
        public static final int dp98 = 2131034223;
        public static final int dp99 = 2131034224;
        public static final int sp10 = 2131034225;
        public static final int sp11 = 2131034226;
        public static final int sp12 = 2131034227;
        public static final int sp13 = 2131034228;
        public static final int sp14 = 2131034229;
        public static final int sp15 = 2131034230;
        public static final int sp16 = 2131034231;
        public static final int sp17 = 2131034232;
        public static final int sp18 = 2131034233;
        public static final int sp19 = 2131034234;
        public static final int sp20 = 2131034235;
        public static final int sp21 = 2131034236;
        public static final int sp22 = 2131034237;
        public static final int sp23 = 2131034238;
        public static final int sp24 = 2131034239;
        public static final int sp25 = 2131034240;
        public static final int sp26 = 2131034241;
        public static final int sp27 = 2131034242;
        public static final int sp28 = 2131034243;
        public static final int sp29 = 2131034244;
        public static final int sp30 = 2131034245;
    }
}
