// Stand-in for the mf mpos card reader (its SDK's Controler). The device can't run here: it reads the
// card a test or example presents with swipeCard/insertCard and answers TIMEOUT when none is presented.
// Calls return at once instead of waiting for the card.
package com.mf.mpos.pub;

import com.mf.mpos.pub.result.EmvDealOnlineRspResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.mf.mpos.util.Misc;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class Controler {
	/** A card: tracks as on the stripe ("PAN=YYMMservice..."); panSn set for an IC card. */
	private static String[] presented, inReader;
	private static boolean emvOpen;
	private static long emvAmount;

	/** Test hook: a magnetic-stripe card is swiped at the next wait for a card. */
	public static void swipeCard(String track2, String track3) {
		presented = new String[] { track2, track3, null };
	}

	/** Test hook: an IC card (track-2 equivalent data, card sequence number e.g. "01") is inserted at the next wait. */
	public static void insertCard(String track2, String panSn) {
		presented = new String[] { track2, null, panSn };
	}

	public static void ResetPos() {
		emvOpen = false;
		inReader = null;
	}

	public static OpenCardReaderResult OpenCardReader(String transName, long amount, int timeout,
			CommEnum.OPENCARDTYPE type, String message) {
		OpenCardReaderResult r = new OpenCardReaderResult();
		inReader = presented;
		presented = null;
		r.commResult = inReader == null ? CommEnum.COMMRET.TIMEOUT : CommEnum.COMMRET.NOERROR;
		if (inReader != null) {
			r.cardType = inReader[2] != null ? CommEnum.SWIPECARDTYPE.ICCARD : CommEnum.SWIPECARDTYPE.MAGCARD;
		}
		return r;
	}

	/** Track data is given plain: the stand-in holds no track key. */
	public static ReadMagcardResult ReadMagcard(CommEnum.READCARDTRACK track, CommEnum.PANMASK mask) {
		ReadMagcardResult r = new ReadMagcardResult();
		r.commResult = inReader == null ? CommEnum.COMMRET.TIMEOUT : CommEnum.COMMRET.NOERROR;
		if (inReader != null) {
			String t2 = inReader[0];
			int sep = t2.indexOf('=');
			r.sPan = t2.substring(0, sep);
			r.sExpData = t2.substring(sep + 1, sep + 5);
			r.serviceCode = t2.substring(sep + 5, sep + 8).getBytes();
			r.sTrack2 = t2;
			r.track2Len = t2.length();
			r.sTrack3 = inReader[1];
			r.track3Len = inReader[1] == null ? 0 : inReader[1].length();
			r.randomdata = random(8);
			if (inReader[2] == null) {
				inReader = null;
			}
		}
		return r;
	}

	/** An IC card goes online (the app forces it). */
	public static StartEmvResult StartEmv(long amount, long otherAmount, CommEnum.TRANSTYPE type,
			CommEnum.ECASHPERMIT ecash, CommEnum.EMVEXECTYPE exec, CommEnum.FORCEONLINE online) {
		StartEmvResult r = new StartEmvResult();
		emvOpen = inReader != null && inReader[2] != null;
		emvAmount = amount;
		r.commResult = emvOpen ? CommEnum.COMMRET.NOERROR : CommEnum.COMMRET.TIMEOUT;
		r.execResult = CommEnum.STARTEMVRESULT.ONLINE;
		return r;
	}

	/** The data sent online: amount (9F02), unpredictable number (9F37), card sequence number (5F34). */
	public static GetEmvDataResult GetEmvData(CommEnum.TRANSTYPE type, boolean flag) {
		GetEmvDataResult r = new GetEmvDataResult();
		r.commResult = emvOpen ? CommEnum.COMMRET.NOERROR : CommEnum.COMMRET.TIMEOUT;
		if (emvOpen) {
			r.randomdata = random(4);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			tlv(out, new byte[] { (byte) 0x9F, 0x02 }, bcd(String.format("%012d", emvAmount)));
			tlv(out, new byte[] { (byte) 0x9F, 0x37 }, r.randomdata);
			tlv(out, EmvTagDef.EMV_TAG_5F34_IC_PANSN, cardTag(EmvTagDef.EMV_TAG_5F34_IC_PANSN));
			r.tlvData = out.toByteArray();
			r.nDatalen = r.tlvData.length;
		}
		return r;
	}

	/** The requested card tags as TLV. */
	public static GetEmvDataResult GetEmvData(List<byte[]> tags) {
		GetEmvDataResult r = new GetEmvDataResult();
		r.commResult = emvOpen ? CommEnum.COMMRET.NOERROR : CommEnum.COMMRET.TIMEOUT;
		if (emvOpen) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (byte[] tag : tags) {
				byte[] value = cardTag(tag);
				if (value != null) {
					tlv(out, tag, value);
				}
			}
			r.tlvData = out.toByteArray();
			r.nDatalen = r.tlvData.length;
		}
		return r;
	}

	public static GetEmvICDataResult GetEmvICData() {
		GetEmvICDataResult r = new GetEmvICDataResult();
		r.commResult = emvOpen ? CommEnum.COMMRET.NOERROR : CommEnum.COMMRET.TIMEOUT;
		if (emvOpen) {
			r.PANSN_5F34 = cardTag(EmvTagDef.EMV_TAG_5F34_IC_PANSN);
			r.PAN_5A = cardTag(EmvTagDef.EMV_TAG_5A_IC_PAN);
			r.APPEXPIREDATE_5F24 = cardTag(EmvTagDef.EMV_TAG_5F24_IC_APPEXPIREDATE);
			r.TRACK2EQUDATA_57 = cardTag(EmvTagDef.EMV_TAG_57_IC_TRACK2EQUDATA);
		}
		return r;
	}

	/** The card accepts when the issuer approved: online succeeded and the response code (8A), if sent, is "00". */
	public static EmvDealOnlineRspResult EmvDealOnlineRsp(boolean onlineSucc, byte[] tlvData, int len) {
		EmvDealOnlineRspResult r = new EmvDealOnlineRspResult();
		r.commResult = emvOpen ? CommEnum.COMMRET.NOERROR : CommEnum.COMMRET.TIMEOUT;
		boolean approved = onlineSucc;
		Vector<EmvTlvData> items = new Vector<EmvTlvData>();
		Misc.unPackTlv(items, tlvData, len);
		for (EmvTlvData i : items) {
			if (i.isTag(new byte[] { (byte) 0x8A })) {
				approved &= "00".equals(new String(i.data));
			}
		}
		r.authResult = approved ? CommEnum.EMVDEALONLINERSP.SUCC : CommEnum.EMVDEALONLINERSP.FAIL;
		return r;
	}

	/** Ends the EMV session; the card is then taken out. */
	public static void EndEmv() {
		emvOpen = false;
		inReader = null;
	}

	private static byte[] cardTag(byte[] tag) {
		String t2 = inReader[0];
		int sep = t2.indexOf('=');
		if (Arrays.equals(tag, EmvTagDef.EMV_TAG_5A_IC_PAN)) {
			return bcd(t2.substring(0, sep));
		} else if (Arrays.equals(tag, EmvTagDef.EMV_TAG_57_IC_TRACK2EQUDATA)) {
			return bcd(t2.replace('=', 'D'));
		} else if (Arrays.equals(tag, EmvTagDef.EMV_TAG_5F34_IC_PANSN)) {
			return bcd(inReader[2]);
		} else if (Arrays.equals(tag, EmvTagDef.EMV_TAG_5F24_IC_APPEXPIREDATE)) {
			// YYMM of the card, to the month's last day
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2000 + Integer.parseInt(t2.substring(sep + 1, sep + 3)), Integer.parseInt(t2.substring(sep + 3, sep + 5)) - 1, 1);
			return bcd(t2.substring(sep + 1, sep + 5) + c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/** Hex digits packed two a byte, padded with F. */
	private static byte[] bcd(String digits) {
		String s = digits.length() % 2 == 0 ? digits : digits + "F";
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	private static void tlv(ByteArrayOutputStream out, byte[] tag, byte[] value) {
		out.write(tag, 0, tag.length);
		if (value.length > 0x7F) {
			out.write(0x81);
		}
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		new SecureRandom().nextBytes(b);
		return b;
	}
}
