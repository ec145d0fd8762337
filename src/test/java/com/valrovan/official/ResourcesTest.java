package com.valrovan.official;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.PayChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** What the screens look up by name that no job test reaches: the skins' themes, the float art, the raw pay icons. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void lookedUpResourcesResolve() {
        ResourcesUtil res = ResourcesUtil.getInstance(RuntimeEnvironment.getApplication());
        for (String theme : "ln4_theme_common ln4_theme_green ln4_theme_dark".split(" ")) {
            assertNotEquals(theme, 0, res.getStyle(theme));
        }
        for (String d : "ln4_float_icon ln4_float_image_left ln_red_point ln4_float_bg ln4_float_ucenter ln4_float_gift ln4_float_bbs ln4_float_msg ln4_py_coin".split(" ")) {
            assertNotEquals(d, 0, res.getDrawable(d));
        }
        // the pay channel list reads its icon from raw "ln4_py_" + the identify's first letter
        PayChannelListResponse rsp = new PayChannelListResponse();
        rsp.data = new PayChannelListResponse.Data();
        rsp.data.payment = new ArrayList<>();
        for (String letter : "a h u w y".split(" ")) {
            PayChannelListResponse.Payment p = new PayChannelListResponse.Payment();
            p.identify = letter;
            rsp.data.payment.add(p);
        }
        for (PayChannel.ChannelInfo channel : PayChannel.parse(RuntimeEnvironment.getApplication(), rsp).getChannelList()) {
            assertNotNull(channel.getIdentify(), channel.getIconResBmp());
        }
    }
}
