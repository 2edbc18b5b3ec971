/*
 * Starts one EMV card read on a CSwiper from a Runnable and reports problems to a Handler as
 * Message objects with what 1002 and a text obj. run checks that the device is present, builds a
 * TransactionInfo stamped with the current local date and time, and calls statEmvSwiper only when
 * the swiper reports STATE_IDLE; otherwise it posts a busy message. run itself posts only those
 * 1002 messages. The swiper and handler can be swapped through the setters between runs.
 */
package com.dallevex.adapter;

import android.os.Handler;
import android.os.Message;

import com.itron.android.ftf.Util;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperControllerState;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationNum;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ItronICRunnable implements Runnable {

    private Handler handler;
    private CSwiper itronSwiper;
    public static final String TAG = "ItronICRunnable";
    private boolean isrunning = false;

    public ItronICRunnable(CSwiper itronSwiper, Handler handler) {
        this.itronSwiper = itronSwiper;
        this.handler = handler;
    }

    /**
     * Posts what and obj to the handler; with no handler set the message is dropped, so callers
     * need not check for null.
     */
    private void sentMessage(int what, Object obj) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        // Device presence is checked before the isrunning guard, so a missing device reports 1002
        // even while another run is inside the method.
        if (!itronSwiper.isDevicePresent()) {
            sentMessage(1002, "设备不可用，请检查设备连接");
        } else if(!isrunning){
            // isrunning stays true only while this branch executes and is cleared at its end, so
            // it only turns away a run entered while another is still inside this block.
            isrunning = true;
            SimpleDateFormat dateformat = new SimpleDateFormat("yyMMddHHmmss");
            Date date = new Date();
            // The stamp has 12 characters in yyMMddHHmmss order; the first six (yyMMdd) become the
            // transaction date and the last six (HHmmss) the transaction time.
            String datestr = dateformat.format(date);
            TransactionInfo info = new TransactionInfo();
            TransactionDateTime dateTime = new TransactionDateTime();
            dateTime.setDateTime(datestr.substring(0, 6));
            TransationTime time = new TransationTime();
            time.setTime(datestr.substring(6, 12));
            TransationCurrencyCode currencyCode = new TransationCurrencyCode();
            currencyCode.setCode("0156");
            TransationNum num = new TransationNum();
            num.setNum("00000001");
            TransationType type = new TransationType();
            type.setType("00");
            info.setDateTime(dateTime);
            info.setCurrencyCode(currencyCode);
            info.setNum(num);
            info.setTime(time);
            info.setType(type);
            String byte0 = "10010011";
            int flag0 = Util.binaryStr2Byte(byte0);

            // Only an idle swiper is started; any other state posts a 1002 busy message instead,
            // so no second read is requested while the swiper is in another state.
            if (itronSwiper.getCSwiperState() == CSwiperControllerState.STATE_IDLE) {
                itronSwiper.statEmvSwiper((byte) 0, new byte[]{(byte) flag0, 0x03, 0x00, 0x00}, "123".getBytes(), "100", null, 50, info);
            } else {
                sentMessage(1002, "正在刷卡，请稍后重试");
            }
            isrunning = false;
        }
    }

    public CSwiper getItronSwiper() {
        return itronSwiper;
    }

    public void setItronSwiper(CSwiper itronSwiper) {
        this.itronSwiper = itronSwiper;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
