/*
 * Tests the card-reader paths the payment code uses: ConvertTools' conversions, the mpos
 * BaseSwiper reading a swiped or inserted card, the Itron listener and runnable posting a
 * Consumption to a Handler, and the Bluetooth device list. Each card is placed with a static call
 * before the reader starts. CSwiper.setDevicePresent sets whether a reader counts as plugged in,
 * and plugIn sets it back to true after each test. The handler keeps a copy of each message it
 * gets, so tests read what and obj after idling the main looper.
 */
package com.dallevex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.model.Consumption;
import com.dallevex.pos.m18.BluetoothAdapter;
import com.itron.cswiper4.CSwiper;
import com.lx.helper.MyApplication;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.swiper.BaseSwiper;
import com.mf.mpos.pub.swiper.Error;
import com.mf.mpos.pub.swiper.SwiperInfo;
import com.yfcomm.mpos.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C9: the card readers' calls the payment code makes, each reading a card handed to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    /**
     * Per the asserts, the digits before '=' come back as the PAN and the four after it as the
     * expiry, 2512.
     */
    private static final String TRACK2 = "6222021234567890123=25122010000";
    private final List<Message> messages = new ArrayList<Message>();
    /**
     * The handler runs on the main looper, so messages reach the list only when that looper is
     * idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles a Message once handleMessage returns.
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @After
    public void plugIn() {
        // Runs after every test, so a test that unplugs the reader cannot leave it unplugged for
        // the next one.
        CSwiper.setDevicePresent(true);
    }

    @Test
    public void hexOfOddLengthAndEmptyAsciiConvert() {
        // "ABC" has 3 characters, an odd length. Converted to bytes and back, it reads "abc0": the
        // missing last digit becomes 0 and the hex comes out in lowercase.
        assertEquals("abc0", ConvertTools.bytesToHexStr(ConvertTools.strToHexByte("ABC")));
        assertEquals("", ConvertTools.ASCIIToStr(""));
        // "AB" survives a round trip through its ASCII string form. An empty input gives back an
        // empty string.
        assertEquals("AB", ConvertTools.ASCIIToStr(ConvertTools.strToASCIIString("AB")));
    }

    @Test
    public void mposReadsASwipedAndAnInsertedCard() {
        // With a swiped card, the read returns SUCC and isIcCard false. The track is split at '='
        // into PAN and expiry.
        Controler.swipeCard(TRACK2, null);
        SwiperInfo mag = new BaseSwiper(null).StartCSwiper(1250, CommEnum.TRANSTYPE.FUNC_SALE, 60, false);
        assertEquals(Error.SUCC, mag.result);
        assertFalse(mag.isIcCard);
        assertEquals("6222021234567890123", mag.sPan);
        assertEquals("2512", mag.sExpData);

        // An inserted card with sequence number "01": the result carries pansn "01". Only the
        // start of its PAN is checked.
        Controler.insertCard(TRACK2, "01");
        BaseSwiper swiper = new BaseSwiper(null);
        SwiperInfo ic = swiper.StartCSwiper(1250, CommEnum.TRANSTYPE.FUNC_SALE, 60, true);
        assertEquals(Error.SUCC, ic.result);
        assertTrue(ic.isIcCard);
        assertEquals("01", ic.pansn);
        assertTrue(ic.sPan.startsWith("6222021234567890123"));
        // The online response bytes passed to EmvDealOnlineRsp are accepted.
        assertTrue(swiper.EmvDealOnlineRsp(true, new byte[]{(byte) 0x8A, 0x02, '0', '0'}));

        // A third read, with no new card handed over, ends with TIMEOUT.
        SwiperInfo none = new BaseSwiper(null).StartCSwiper(1250, CommEnum.TRANSTYPE.FUNC_SALE, 60, false);
        assertEquals(Error.TIMEOUT, none.result);
    }

    @Test
    public void swipedCardReachesTheHandlerAsAConsumption() {
        // customerno is set first because the Consumption built from the swipe carries it.
        MyApplication.getInstance().customerno = "M10000000001";
        ItronSwiperListener listener = new ItronSwiperListener(handler, MyApplication.getInstance());
        CSwiper.swipeCard(TRACK2, null);
        // run() is called on the test thread, and the messages it posts wait in the main looper
        // until the idle below.
        new ItronICRunnable(new CSwiper(MyApplication.getInstance(), listener), handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last message carries the Consumption, so it is read from the end of the list.
        Message last = messages.get(messages.size() - 1);
        assertEquals(1003, last.what);
        Consumption c = (Consumption) last.obj;
        // The PAN is masked: the first 6 digits and the last 4 stay visible, with 9 stars between
        // them, 19 characters in all.
        assertEquals("622202*********0123", c.getPan());
        assertEquals("6222021234567890123D25122010000F", c.getTrack2());
        assertEquals("M10000000001", c.getCustomerNo());
    }

    @Test
    public void icReadStartsOnlyOnAPluggedReader() {
        ItronSwiperListener listener = new ItronSwiperListener(handler, MyApplication.getInstance());
        // The insertion supplies sequence byte 0x01 and four IC bytes. They come back as "01" and
        // as the hex string "9F260111".
        CSwiper.insertCard(TRACK2, new byte[]{0x01}, new byte[]{(byte) 0x9F, 0x26, 0x01, 0x11});
        CSwiper reader = new CSwiper(MyApplication.getInstance(), listener);
        CSwiper.setDevicePresent(false);
        // The first run, with no reader present, posts message 0 with what 1002 and the error
        // text. The second run, with the reader present, ends with the Consumption.
        new ItronICRunnable(reader, handler).run();
        CSwiper.setDevicePresent(true);
        new ItronICRunnable(reader, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, messages.get(0).what);
        assertEquals("设备不可用，请检查设备连接", messages.get(0).obj);
        Consumption c = (Consumption) messages.get(messages.size() - 1).obj;
        assertEquals("01", c.getCardSequenceNo());
        assertEquals("9F260111", c.getIcSystemRelated());
    }

    @Test
    public void readerListShowsEachDeviceOnce() {
        BluetoothAdapter list = new BluetoothAdapter(MyApplication.getInstance());
        list.addItem(new DeviceInfo("M18-0001", "00:11:22:33:44:55"));
        // The same device is added twice, so three adds give two rows.
        list.addItem(new DeviceInfo("M18-0001", "00:11:22:33:44:55"));
        list.addItem(new DeviceInfo("M18-0002", "00:11:22:33:44:66"));
        assertEquals(2, list.getCount());
        // Row 1 is the second distinct device. getView is called with a null parent.
        TextView name = (TextView) list.getView(1, null, null).findViewById(R.id.list1);
        assertEquals("M18-0002", name.getText().toString());
    }
}
