package com.valrovan.official;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.*;

/** Each official layout inflates under each theme and holds its ids with the widget types the screens cast to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    private static final String[][] LAYOUTS = {
        {"lnsdk_progress_layout", "lnsdk_progress_txt"},
        {"ln4_index", "ln4_index_title_txt ln4_index_quick_reg_btn ln4_index_account_btn ln4_index_guest_btn ln4_index_qq_txt ln4_index_weixin_txt ln4_index_phone_txt ln4_index_logo_img"},
        {"ln4_account_regist", "ln4_account_regist_back_ibtn ln4_account_regist_accout_edt ln4_account_regist_psw_edt ln4_account_regist_psw_chk ln4_account_regist_protocal_txt ln4_account_regist_protocal_chk ln4_account_regist_submit_btn ln4_account_regist_guest_txt ln4_account_regist_mobile_regist_txt"},
        {"ln4_bind", "ln4_bind_close_ibtn ln4_bind_phone_edt ln4_bind_code_edt ln4_bind_code_btn ln4_bind_submit_btn"},
        {"ln4_bind_notice", "ln4_bind_notice_account_txt ln4_bind_notice_password_txt ln4_bind_notice_skip_btn ln4_bind_notice_skip_timer_txt ln4_bind_notice_submit_btn"},
        {"ln4_forget_password", "ln4_forget_password_back_ibtn ln4_forget_password_accout_edt ln4_forget_password_psw_edt ln4_forget_password_psw_chk ln4_forget_password_code_edt ln4_forget_password_code_btn ln4_forget_password_submit_btn ln4_forget_password_qq_txt ln4_forget_password_weixin_txt ln4_forget_password_phone_txt ln4_forget_password_tips_txt"},
        {"ln4_py", "ln4_py_bg_layout ln4_py_close_btn ln4_py_info_goodname_txt ln4_py_info_amount_txt ln4_py_info_account_txt ln4_py_scroll ln4_py_scroll_layout ln4_py_left_btn ln4_py_right_btn ln4_py_tips_txt ln4_py_qq_txt ln4_py_weixin_txt ln4_py_phone_txt"},
        {"ln4_py_selector", "ln4_py_selector_img ln4_py_selector_txt"},
        {"ln4_login", "ln4_login_accout_edt ln4_login_psw_edt ln4_login_psw_chk ln4_login_account_chk ln4_login_submit_btn ln4_login_forget_psw_txt ln4_login_guest_txt ln4_login_back_ibtn ln4_login_title_txt ln4_login_record_layout"},
        {"ln4_login_record_window", "ln4_login_record_list"},
        {"ln4_login_record_row", "ln4_login_record_txt ln4_login_record_remove_ibtn"},
        {"ln4_mobile_regist", "ln4_mobile_regist_back_ibtn ln4_mobile_regist_title_txt ln4_mobile_regist_accout_edt ln4_mobile_regist_code_edt ln4_mobile_regist_code_btn ln4_mobile_regist_psw_edt ln4_mobile_regist_psw_chk ln4_mobile_regist_protocal_chk ln4_mobile_regist_protocal_txt ln4_mobile_regist_submit_btn ln4_mobile_regist_guest_txt ln4_mobile_regist_account_regist_txt"},
        {"ln4_auto_login", "ln4_auto_login_account_txt ln4_auto_login_timer_txt ln4_auto_login_logining_txt ln4_auto_login_switch_txt ln4_auto_login_loading"},
        {"ln4_webview", "ln4_webview_title_txt ln4_webview_back_ibtn ln4_webview_close_ibtn ln4_webview_progress ln4_webview_webview"},
        {"ln4_cert", "ln4_webview_title_txt ln4_webview_back_ibtn ln4_webview_close_ibtn ln4_webview_progress ln4_webview_webview"},
    };

    /** The type each screen casts to: by the id's suffix, except where GAPS §3.1 shows another cast. */
    private static Class<?> typeOf(String id) {
        switch (id) {
            case "ln4_bind_notice_skip_btn": case "ln4_py_scroll_layout": return LinearLayout.class;
            case "ln4_py_bg_layout": return RelativeLayout.class;
            case "ln4_py_close_btn": case "ln4_py_left_btn": case "ln4_py_right_btn": return ImageButton.class;
            case "ln4_py_scroll": return HorizontalScrollView.class;
        }
        String s = id.substring(id.lastIndexOf('_') + 1);
        switch (s) {
            case "edt": return EditText.class;
            case "btn": return Button.class;
            case "ibtn": return ImageButton.class;
            case "chk": return CheckBox.class;
            case "img": return ImageView.class;
            case "list": return ListView.class;
            case "loading": case "progress": return ProgressBar.class;
            case "webview": return WebView.class;
            case "layout": return LinearLayout.class;
            default: return TextView.class;
        }
    }

    @Test
    public void layoutsInflateWithTheirIdsUnderEachTheme() {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        String pkg = app.getPackageName();
        for (String theme : new String[]{"ln4_theme_common", "ln4_theme_green", "ln4_theme_dark"}) {
            int themeId = res.getIdentifier(theme, "style", pkg);
            assertNotEquals(theme, 0, themeId);
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, themeId));
            for (String[] l : LAYOUTS) {
                View root = inflater.inflate(res.getIdentifier(l[0], "layout", pkg), null);
                for (String id : l[1].split(" ")) {
                    View v = root.findViewById(res.getIdentifier(id, "id", pkg));
                    assertNotNull(l[0] + "/" + id, v);
                    assertTrue(l[0] + "/" + id + " is " + v.getClass(), typeOf(id).isInstance(v));
                }
            }
        }
    }

    @Test
    public void drawablesAndRawPayIconsResolve() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        for (String d : "ln4_float_icon ln4_float_image_left ln_red_point ln4_float_bg ln4_float_ucenter ln4_float_gift ln4_float_bbs ln4_float_msg ln4_py_coin".split(" ")) {
            assertNotNull(d, res.getDrawable(res.getIdentifier(d, "drawable", app.getPackageName()), null));
        }
        for (String k : "a h u w y".split(" ")) {
            // As PayChannel.getIconBitmap reads it: "prefix,base64".
            try (InputStream is = res.openRawResource(res.getIdentifier("ln4_py_" + k, "raw", app.getPackageName()));
                 Scanner sc = new Scanner(is).useDelimiter("\\A")) {
                byte[] png = Base64.decode(sc.next().split(",")[1], 0);
                assertNotNull(k, BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        }
    }
}
