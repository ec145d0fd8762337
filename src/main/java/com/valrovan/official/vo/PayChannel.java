/*
 * Builds a PayChannel from a PayChannelListResponse. It copies the coin amount, bonus, coin text
 * and tips, and turns each payment entry into a ChannelInfo with its identifiers, an sdk flag, a
 * shared coin drawable id and an icon bitmap. getIconBitmap finds that bitmap in a raw resource
 * chosen by the first character of the entry's identify, decodes the Base64 text after the first
 * comma, and returns null on any failure. The PAY_TYPE constants are built at class load through
 * StringUtils.charImplode.
 */
package com.valrovan.official.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PayChannel {
    public static final String  PAY_TYPE_ALIPAY = StringUtils.charImplode(new int[]{97,108,105,112,97,121});
    public static final String  PAY_TYPE_HEEPAY = StringUtils.charImplode(new int[]{104,101,101,112,97,121});
    public static final String  PAY_TYPE_YEEPAY = StringUtils.charImplode(new int[]{121,101,101,112,97,121});
    public static final String  PAY_TYPE_WECHAT = StringUtils.charImplode(new int[]{119,101,105,120,105,110});
    public static final String  PAY_TYPE_UPACP  = StringUtils.charImplode(new int[]{117,112,97,99,112});

    private int lnCoin;
    private int lnGive;
    private String lnCoinText;
    private String lnTips;
    /**
     * Stays null when the response has no payment list, so getChannelList can return null rather
     * than an empty list.
     */
    private List<ChannelInfo> channelList;


    public int getLnCoin() {
        return lnCoin;
    }

    public int getLnGive() {
        return lnGive;
    }

    public String getLnCoinText() {
        return lnCoinText;
    }

    public String getLnTips() {
        return lnTips;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }



    public static PayChannel parse(Context context, PayChannelListResponse payChannelRsp) {
        ResourcesUtil res = ResourcesUtil.getInstance(context);

        PayChannel channel = new PayChannel();

        channel.lnCoin     = payChannelRsp.data.ln_coin;
        channel.lnGive     = payChannelRsp.data.ln_give;
        channel.lnCoinText = payChannelRsp.data.ln_coin_text;
        channel.lnTips     = payChannelRsp.data.ln_tips;

        if (payChannelRsp.data.payment != null) {
            // Sized to the payment count, and filled in the same order as the response entries.
            channel.channelList = new ArrayList<ChannelInfo>(payChannelRsp.data.payment.size());

            ChannelInfo channelInfo;
            PayChannelListResponse.Payment channelData;
            for (int i = 0, size = payChannelRsp.data.payment.size(); i < size; i++) {
                channelInfo = new ChannelInfo();
                channelData = payChannelRsp.data.payment.get(i);

                channelInfo.identify         = channelData.identify;
                channelInfo.clientIdentify   = channelData.client_identify;
                // Only an is_sdk of exactly "1" marks the channel as sdk-based; null or any other
                // value gives false.
                channelInfo.sdk              = "1".equals(channelData.is_sdk);
                channelInfo.name             = channelData.name;
                channelInfo.remarks          = channelData.remarks;
                // Every channel gets the same coin drawable id, and only iconResBmp differs per
                // channel.
                channelInfo.iconResId        = res.getDrawable("ln4_py_coin");
                // A null or empty identify makes the substring inside getIconBitmap throw within
                // its try, so that channel's icon is simply null.
                channelInfo.iconResBmp       = getIconBitmap(res, channelData.identify);

                channel.channelList.add(channelInfo);
            }
        }

        return channel;

    }

    /** 从 raw 资源读取 "前缀,Base64" 格式的图标数据并解码为 Bitmap，失败时返回 null */
    private static Bitmap getIconBitmap(ResourcesUtil res, String identify) {
        Bitmap bitmap   = null;
        InputStream is  = null;
        StringBuffer buffer = new StringBuffer();
        try {
            is = res.getResources().openRawResource(res.getRaw("ln4_py_" + identify.substring(0, 1)));
            int len = -1;
            byte[] buf = new byte[2048];

            // Reads up to 2048 bytes at a time and appends each chunk as text in the platform
            // default charset, until read returns -1 (or 0).
            while ((len = is.read(buf)) > 0) {
                buffer.append(new String(buf, 0, len));
            }

            String[] strArr = buffer.toString().split(",");

            // Only the text after the first comma is decoded. A file without a comma throws and
            // yields null.
            byte[] imgBstrArr = Base64.decode(strArr[1], Base64.DEFAULT);

            // decodeByteArray returns null for bytes it cannot read as an image, which the caller
            // receives the same way as a caught exception.
            bitmap = BitmapFactory.decodeByteArray(imgBstrArr, 0, imgBstrArr.length);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // Closes the stream on every path, and a failure to close is ignored so that it cannot
            // replace the decoded result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    public static class ChannelInfo {
        private String name;
        private String identify;
        private String clientIdentify;
        private String remarks;
        private boolean sdk;
        private Bitmap iconResBmp;
        private int iconResId;

        public String getName() {
            return name;
        }

        public String getIdentify() {
            return identify;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isSdk() {
            return sdk;
        }

        public Bitmap getIconResBmp() {
            return iconResBmp;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
