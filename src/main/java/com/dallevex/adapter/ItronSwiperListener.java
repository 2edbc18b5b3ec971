/*
 * Receives CSwiper state callbacks and turns most of them into Handler messages: progress and
 * error events become text messages with codes such as 1002, 1005, 1006, 1008, 1009, 10010, 10011
 * and 10012, while a completed decode sends the filled Consumption object with code 1003. One
 * Consumption instance is reused across decodes: the constructor and setConsumption seed it with
 * the customer number from MyApplication and a fixed currency label, and onDecodeCompleted
 * overwrites its card fields each time. Plugging in the device raises music and system stream
 * volume to maximum; unplugging does nothing.
 */
package com.dallevex.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.itron.android.ftf.Util;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;
import com.lx.helper.MyApplication;
import com.dallevex.model.Consumption;

public class ItronSwiperListener implements CSwiperStateChangedListener {

    public static final String TAG = "ItronSwiperListener";
    private Context mContext;
    private Handler handler;
    private Consumption consumption;

    public ItronSwiperListener(Handler handler, Context context) {
        mContext = context;
        this.handler = handler;
        consumption = new Consumption();
        initConsumption();
    }

    /**
     * Run by the constructor and by setConsumption, so the Consumption in use carries the customer
     * number read at that moment and the currency label before any card data is added.
     */
    private void initConsumption() {
        consumption.setCustomerNo(MyApplication.getInstance().customerno);
        consumption.setCurrency_type("人民币");
    }

    /**
     * Drops the message when no handler is set; obj is always the given text.
     */
    private void sentMessage(int what, String msgstr) {
        if (handler != null) {

            Message msg = new Message();
            msg.what = what;
            msg.obj = msgstr;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void EmvOperationWaitiing() {
        sentMessage(1009, "IC卡已插入，请勿拔出");
    }

    @Override
    public void onCardSwipeDetected() {
        sentMessage(1009, "用户已刷卡");
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn,
                                  String encTracks, int track1Length, int track2Length,
                                  int track3Length, String randomNumber, String maskedPAN,
                                  String pan, String expiryDate, String cardHolderName,
                                  String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data) {
        // Both strings default to empty, so the Consumption gets empty text rather than null when
        // the reader supplies no serial number or no ic55Data.
        String cardSeriNoStr = "";
        String ic55DataStr = "";
        if (cardSeriNo != null) {
            cardSeriNoStr = Util.BinToHex(cardSeriNo, 0, cardSeriNo.length);
        }
        if (ic55Data != null) {
            ic55DataStr = Util.BinToHex(ic55Data, 0, ic55Data.length);
        }
        // The masked PAN, not pan, is stored, and ksn is stored as the POS serial.
        consumption.setCardSequenceNo(cardSeriNoStr);
        consumption.setPosSn(ksn);
        consumption.setDateExpiration(expiryDate);
        consumption.setPan(maskedPAN);
        consumption.setIcSystemRelated("" + ic55DataStr);
        consumption.setCardSequenceNo(cardSeriNoStr);
        encTracks.replaceAll("F", "");
        consumption.setTrack2(encTracks);
        // encTracks is hex text, two characters per byte, so each length is doubled: with
        // track1Length 3 and track2Length 2, track 1 is characters [0,6), track 2 is [6,10) and
        // track 3 starts at 10. The three lengths together must fit in encTracks, or substring
        // throws.
        String track1 = encTracks.substring(0, track1Length * 2);
        if (track1 != null) {
            track1.replaceAll("F", "");
        }
        String track2 = encTracks.substring(track1Length * 2, track1Length * 2 + track2Length * 2);
        if (track2 != null) {
            track2.replaceAll("F", "");
        }
        String track3 = encTracks.substring(track1Length * 2 + track2Length * 2, track1Length * 2 + track2Length * 2 + track3Length * 2);
        if (track3 != null) {
            track3.replaceAll("F", "");
        }
        // These calls replace the setTrack2(encTracks) value above, so track2 ends as only the
        // second slice.
        consumption.setTrack1(track1);
        consumption.setTrack2(track2);
        consumption.setTrack3(track3);
        // The message carries the shared Consumption instance itself, which the next decode
        // overwrites in place.
        Message msg = new Message();
        msg.obj = consumption;
        msg.what = 1003;
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onDecodeError(DecodeResult decodeResult) {
        // DECODE_SUCCESS also arrives here and posts 10010; communication, CRC and unknown errors
        // share 1008, a failed swipe posts 1005 so the user is asked to swipe again, and any other
        // result posts nothing.
        if (decodeResult == DecodeResult.DECODE_SUCCESS) {
            sentMessage(10010, "数据解码成功,请耐心等待");
        } else if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
            sentMessage(1008, "通信错误");
        } else if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
            sentMessage(1008, "校验失败");
        } else if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
            sentMessage(1005, "刷卡失败，请重新刷卡");
        } else if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
            sentMessage(1008, "解码出现未知错误");
        }
    }

    @Override
    public void onDecodingStart() {
        sentMessage(1006, "开始解码");
    }

    @Override
    public void onDevicePlugged() {
        // Both streams are set to their maximum with the system volume UI shown; onDeviceUnplugged
        // leaves the volumes as they are.
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_SHOW_UI);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
                AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onDeviceUnplugged() {
    }


    @Override
    public void onError(int errorCode, String errorMsg) {
        sentMessage(1008, "刷卡出现错误：" + errorMsg);
    }

    @Override
    public void onICResponse(int responseCode, byte[] firstData,
                             byte[] secondData) {
        // Responses 0 and 1 both post code 10012 and differ only in text; any other response code
        // posts nothing.
        if (responseCode == 0) {
            sentMessage(10012, "交易成功，请拔卡");
        } else if (responseCode == 1) {
            sentMessage(10012, "交易失败，需要冲正");
        }
        if (firstData != null) {
            String firstDataStr = Util.BinToHex(firstData, 0, firstData.length);
        }
        if (secondData != null) {
            String secondDataStr = Util.BinToHex(secondData, 0, secondData.length);
        }
    }

    @Override
    public void onInterrupted() {
        sentMessage(1008, "用户中断操作");
    }

    @Override
    public void onNoDeviceDetected() {
        sentMessage(1002, "未检测到刷卡设备，请检查设备连接后重新刷卡");
    }

    @Override
    public void onTimeout() {
        sentMessage(1008, "操作超时，请重试");
    }

    @Override
    public void onWaitingForCardSwipe() {
        sentMessage(1005, "请刷卡或者插卡");
    }

    @Override
    public void onWaitingForDevice() {
        sentMessage(10011, "正在扫描设备");
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Consumption getConsumption() {
        return consumption;
    }

    /**
     * Seeding the new object overwrites its customer number and currency label with the current
     * values.
     */
    public void setConsumption(Consumption consumption) {
        this.consumption = consumption;
        initConsumption();
    }

}
