/*
 * Flattens an InitializeResponse into public fields through the static parse, reading everything
 * from initResponse.data. String flags become true only for "1", and is_log and is_bind also
 * accept "2" to switch on a second flag. The skin number picks a theme resource name, numeric
 * strings are parsed to ints, and a five-character is_red string becomes five red-dot flags.
 * Customer-service texts, URLs and notices are copied unchanged.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

public class InitialResult {
    /**
     * Registration type codes; they are meant to be compared with reg_type, which parse copies as
     * a string.
     */
    public static final String ACCOUNT_REG = "1";
    public static final String EMAIL_REG = "2";
    public static final String MOBILE_REG = "3";

    public boolean is_log;
    public boolean is_all_log;
    public boolean is_pay;
    public boolean is_autoreg;
    public boolean is_share;
    public boolean is_update;
    public boolean is_barrage;
    public boolean is_red;
    public boolean is_customer;
    public boolean is_bbs;
    public boolean is_float;
    public String skin;
    public boolean is_login;
    public boolean is_user;
    public boolean is_autologin;

    /**
     * Parsed from the string pos in the shared try block below, so it stays 0 when any earlier
     * parse there fails.
     */
    public int pos;

    public String access_token;

    public boolean isFloatPointRed;
    public boolean isUCenterRed;
    public boolean isBbsRed;
    public boolean isMsgRed;
    public boolean isGiftRed;

    public String appName;

    public String barrage_content;
    public String bbs_url;
    public String customer_url;
    public String reg_type;
    public int login_sec;
    public String login_notice;
    public int bind_sec; // 绑定提示间隔

    // 客服相关
    public String txt_qq;
    public String qq;
    public String txt_weixin;
    public String weixin;
    public String txt_phone;
    public String phone;

    public String notice;
    public String pay_notice;

    public String user_url;
    public String protocalUrl;

    public boolean isGuest;
    public boolean isShowGuestBind;
    public boolean isShowAccountBind;
    public boolean isValroVan;
    public boolean isHideAllValroVan;

    /**
     * Builds a new instance on each call and fills every field from initResponse.data. A data
     * object with missing values yields false booleans and null strings rather than an exception,
     * except inside the guarded block.
     */
    public static InitialResult parse(InitializeResponse initResponse) {
        InitialResult initRsl = new InitialResult();

        initRsl.access_token                    = initResponse.data.access_token;
        initRsl.appName                         = initResponse.data.name;
        initRsl.barrage_content                 = initResponse.data.barrage_content;
        initRsl.bbs_url                         = initResponse.data.bbs_url;
        initRsl.customer_url                    = initResponse.data.customer_url;
        initRsl.is_autoreg                      = "1".equals(initResponse.data.is_autoreg);
        initRsl.is_barrage                      = "1".equals(initResponse.data.is_barrage);
        initRsl.is_bbs                          = "1".equals(initResponse.data.is_bbs);
        initRsl.is_customer                     = "1".equals(initResponse.data.is_customer);
        initRsl.is_float                        = "1".equals(initResponse.data.is_float);
        // is_log "1" sets only is_log, "2" sets both is_log and is_all_log, and any other value
        // leaves both false.
        initRsl.is_log                          = "1".equals(initResponse.data.is_log);
        if("2".equals(initResponse.data.is_log)) {
            initRsl.is_log = true;
            initRsl.is_all_log = true;
        } else {
            initRsl.is_all_log = false;
        }

        // 皮肤主题赋值
        if (initResponse.data.skin == 1) {
            // skin 1 selects the green theme name, 2 the dark one, and any other number, including
            // 0, the common one.
            initRsl.skin = "ln4_theme_green";
        } else if (initResponse.data.skin == 2) {
            initRsl.skin = "ln4_theme_dark";
        } else {
            initRsl.skin = "ln4_theme_common";
        }

        initRsl.is_login                        = "1".equals(initResponse.data.is_login);
        initRsl.is_pay                          = "1".equals(initResponse.data.is_pay);
        initRsl.is_share                        = "1".equals(initResponse.data.is_share);
        initRsl.is_update                       = "1".equals(initResponse.data.is_update);
        initRsl.is_user                         = "1".equals(initResponse.data.is_user);
        initRsl.is_autologin                    = "1".equals(initResponse.data.is_autologin);
        initRsl.login_notice                    = initResponse.data.login_notice;


        // The three ints and the red flags share one try block, so the first failure skips the
        // rest and the catch forces login_sec to 3. For example, login_sec "5" with bind_sec "x"
        // parses 5, then throws, ends with login_sec 3, bind_sec and pos 0, and all red flags
        // false. A null string fails the same way.
        try {
            initRsl.login_sec   = Integer.parseInt(initResponse.data.login_sec);
            initRsl.bind_sec    = Integer.parseInt(initResponse.data.bind_sec);
            initRsl.pos         = Integer.parseInt(initResponse.data.pos);

            // Each character of is_red, left to right, is one flag, so "10010" sets only the
            // float-point and message flags. A string shorter than five characters throws at the
            // first missing index. For example, "101" sets the first three flags and then resets
            // login_sec to 3.
            initRsl.isFloatPointRed = "1".equals(initResponse.data.is_red.substring(0, 1));
            initRsl.isUCenterRed    = "1".equals(initResponse.data.is_red.substring(1, 2));
            initRsl.isBbsRed        = "1".equals(initResponse.data.is_red.substring(2, 3));
            initRsl.isMsgRed        = "1".equals(initResponse.data.is_red.substring(3, 4));
            initRsl.isGiftRed       = "1".equals(initResponse.data.is_red.substring(4, 5));
        } catch (Exception e) {
            e.printStackTrace();
            initRsl.login_sec = 3; // 默认值为3
        }

        initRsl.txt_qq          = initResponse.data.txt_qq;
        initRsl.qq              = initResponse.data.qq;
        initRsl.txt_weixin      = initResponse.data.txt_weixin;
        initRsl.weixin          = initResponse.data.weixin;
        initRsl.txt_phone       = initResponse.data.txt_phone;
        initRsl.phone           = initResponse.data.phone;
        initRsl.notice          = initResponse.data.notice;
        initRsl.pay_notice      = initResponse.data.pay_notice;
        initRsl.reg_type        = initResponse.data.reg_type;
        initRsl.user_url        = initResponse.data.user_url;
        initRsl.protocalUrl     = initResponse.data.protocal_url;
        initRsl.isValroVan         = "1".equals(initResponse.data.is_valrovan);
        // is_valrovan "1" sets isValroVan and "2" sets isHideAllValroVan, so at most one of the two is
        // true.
        initRsl.isHideAllValroVan  = "2".equals(initResponse.data.is_valrovan);
        // is_bind "1" shows only the guest bind, "2" shows both the guest and the account bind,
        // and any other value leaves both false.
        initRsl.isGuest         = "1".equals(initResponse.data.is_guest);
        initRsl.isShowGuestBind = "1".equals(initResponse.data.is_bind);
        if("2".equals(initResponse.data.is_bind)) {
            initRsl.isShowGuestBind = true;
            initRsl.isShowAccountBind = true;
        }
        return initRsl;
    }
}
