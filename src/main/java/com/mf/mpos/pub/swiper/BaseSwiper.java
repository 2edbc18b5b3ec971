/*
 * Runs one card-read session against the reader through static Controler calls, and holds the
 * per-instance message sink and transaction-name table. The session resets the reader, waits for a
 * swipe or insert, then either reads magnetic tracks or runs EMV and pulls the PAN, sequence
 * number, expiry and track-2 data into a SwiperInfo. Progress text goes to the ISwiperMsg
 * callback, or to a Toast on the main looper. When an IC read succeeds, StartCSwiper leaves the
 * EMV session open, so EmvDealOnlineRsp must follow to hand over the host reply and end it.
 */
package com.mf.mpos.pub.swiper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.mf.mpos.message.MessageComm;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.EmvTagDef;
import com.mf.mpos.pub.EmvTlvData;
import com.mf.mpos.pub.result.EmvDealOnlineRspResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.mf.mpos.util.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BaseSwiper implements ISwiper
{
	/**
	 * Receiver for progress text; when it is null, ShowMsg falls back to a Toast.
	 */
	ISwiperMsg imsg = null;
	/**
	 * Label passed to OpenCardReader for each transaction type; a type with no entry is sent as
	 * null.
	 */
	HashMap<CommEnum.TRANSTYPE, String> transnames = new HashMap<CommEnum.TRANSTYPE, String>();

	public BaseSwiper(ISwiperMsg msg)
	{
		transnames.put(CommEnum.TRANSTYPE.FUNC_BALANCE, "余额查询");
        transnames.put(CommEnum.TRANSTYPE.FUNC_SALE, "消费");
        transnames.put(CommEnum.TRANSTYPE.FUNC_PREAUTH, "预授权");
        transnames.put(CommEnum.TRANSTYPE.FUNC_AUTHSALE, "预授权完成");
        transnames.put(CommEnum.TRANSTYPE.FUNC_REFUND, "退货");
        transnames.put(CommEnum.TRANSTYPE.FUNC_VOID_SALE, "消费撤销");
        transnames.put(CommEnum.TRANSTYPE.FUNC_VOID_PREAUTH, "预授权撤销");
        transnames.put(CommEnum.TRANSTYPE.FUNC_VOID_AUTHSALE, "预授权完成撤销");
        transnames.put(CommEnum.TRANSTYPE.FUNC_VOID_REFUND, "撤销退货");
		
		imsg = msg;
	}

	/**
	 * Asks for combined tracks, encrypted when trackencry is set (COMBINED, else COMBINED_N), with
	 * no PAN masking. The result code is always written, but card fields are copied only on
	 * NOERROR. On a failure, ret keeps whatever the caller had set, such as isFallBack.
	 */
	void ReadMagcardproc(boolean trackencry, SwiperInfo ret)
	{
		ShowMsg("正在读取磁条卡信息..");
		ReadMagcardResult readResult = Controler.ReadMagcard(trackencry ? CommEnum.READCARDTRACK.COMBINED : CommEnum.READCARDTRACK.COMBINED_N, 
				CommEnum.PANMASK.NOMASK);
		ret.result = Error.COMMRET(readResult.commResult);
		if (readResult.commResult.equals(CommEnum.COMMRET.NOERROR))
		{
			ret.isIcCard = false;
			ret.sPan = readResult.sPan;
			ret.sExpData = readResult.sExpData;
			ret.serviceCode = Misc.BytesToStr(readResult.serviceCode);
			ret.sTrack2 = readResult.sTrack2;
			ret.sTrack3 = readResult.sTrack3;
			ret.track2Len = readResult.track2Len;
			ret.track3Len = readResult.track3Len;
			ret.randomdata = readResult.randomdata;
		}
	}

	/**
	 * Posts to the main looper so the callback or Toast runs on the UI thread; nothing is shown
	 * while the app context is null.
	 */
	public void ShowMsg(final String text) {
		if (MessageComm.s_appcontext != null) {
			Handler handler = new Handler(MessageComm.s_appcontext.getMainLooper());
			handler.post(new Runnable() {
				@SuppressLint("ShowToast")
				public void run() {
					if (imsg != null) {
						imsg.onShowMsg(text);
					} else {
						Toast.makeText(MessageComm.s_appcontext, text, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Loops only to re-prompt after a read check error, so every other outcome leaves after one
	 * pass with its result in ret.
	 */
	public SwiperInfo StartCSwiper(long amount, CommEnum.TRANSTYPE cTransType, int timeout, boolean trackencry) {

		SwiperInfo ret = new SwiperInfo();

		ShowMsg("正在重置读卡器..");
		// Resets the reader before opening it, so each session starts from a known state.
		Controler.ResetPos();

		//读卡校验错误时重新等待插卡或刷卡
		while (true) {
			ShowMsg("请插卡或刷卡..");
			// Opens the reader for both magnetic and IC cards, with a fixed wait of 60.
			OpenCardReaderResult openResult = Controler.OpenCardReader(transnames.get(cTransType), 
					amount, 60, CommEnum.OPENCARDTYPE.COMBINED, "");

			// Loops again only when the open succeeded but the card type is CHECKERR, e.g. a bad
			// swipe, which prompts the user to swipe or insert again.
			if (!openResult.commResult.equals(CommEnum.COMMRET.NOERROR) 
					|| !openResult.cardType.equals(CommEnum.SWIPECARDTYPE.CHECKERR)) {
				
				ret.result = Error.COMMRET(openResult.commResult);
				
				if (openResult.commResult.equals(CommEnum.COMMRET.NOERROR)) {
					ret.result = Error.SWIPECARDTYPE(ret.result, openResult.cardType);
					if (openResult.cardType.equals(CommEnum.SWIPECARDTYPE.MAGCARD)) {
						ReadMagcardproc(trackencry, ret);
					} else if (openResult.cardType.equals(CommEnum.SWIPECARDTYPE.ICCARD)) {

						ShowMsg("正在读卡，请勿拔卡..");
						// Runs a full EMV flow with other amount 0 and e-cash forbidden, forcing
						// the card to go online.
						StartEmvResult resultStartEmv = Controler.StartEmv(amount, 0l, 
								cTransType, 
								CommEnum.ECASHPERMIT.FORBIT, 
								CommEnum.EMVEXECTYPE.FULL, 
								CommEnum.FORCEONLINE.YES);
						ret.result = Error.COMMRET(resultStartEmv.commResult);


						if (resultStartEmv.commResult.equals(CommEnum.COMMRET.NOERROR)) {

							// Stays true unless the card data below is read without error; when
							// false, the session is kept open for EmvDealOnlineRsp to finish.
							boolean mustendemv = true;
							if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.SUCC)
									|| resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ONLINE)
									|| resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.ACCEPT)) {
								ret.isIcCard = true;
								ret.isFallBack = false;

								ShowMsg("正在读取EMV数据..");
								GetEmvDataResult getdata = Controler.GetEmvData(cTransType, false);
								ret.tlvData = getdata.tlvData;
								ret.nDatalen = getdata.nDatalen;
								ret.randomdata = getdata.randomdata;
								ret.result = Error.COMMRET(getdata.commResult);

								if (getdata.commResult.equals(CommEnum.COMMRET.NOERROR)) {
									
									// Uses GetEmvICData, which returns each tag as raw bytes.
									// hex2asc gets twice the byte count, one character per hex
									// digit, so track2Len is that character count.
									if(trackencry) {
										ShowMsg("正在读取IC卡数据..");
										GetEmvICDataResult icinfo = Controler.GetEmvICData();
										openResult.commResult = icinfo.commResult;
										ret.result = Error.COMMRET(icinfo.commResult);
										if (openResult.commResult == CommEnum.COMMRET.NOERROR) {
											ret.pansn = Misc.hex2asc(icinfo.PANSN_5F34, icinfo.PANSN_5F34.length * 2, 0, true);
											ret.sPan = Misc.hex2asc(icinfo.PAN_5A, icinfo.PAN_5A.length * 2, 0, true);
											ret.sExpData = Misc.hex2asc(icinfo.APPEXPIREDATE_5F24, icinfo.APPEXPIREDATE_5F24.length * 2, 0, true);
											ret.sTrack2 = Misc.hex2asc(icinfo.TRACK2EQUDATA_57, icinfo.TRACK2EQUDATA_57.length * 2, 0, true);
											ret.track2Len = ret.sTrack2.length();
										}
									} else {
										// Without encryption, the four tags are requested
										// explicitly and matched by tag while unpacking, so their
										// order in the reply does not matter.
										List<byte[]> ictags = new ArrayList<byte[]>();
										ictags.add(EmvTagDef.EMV_TAG_5F34_IC_PANSN);
										ictags.add(EmvTagDef.EMV_TAG_5A_IC_PAN);
										ictags.add(EmvTagDef.EMV_TAG_57_IC_TRACK2EQUDATA);
										ictags.add(EmvTagDef.EMV_TAG_5F24_IC_APPEXPIREDATE);
										GetEmvDataResult icinfo = Controler.GetEmvData(ictags);
										openResult.commResult = icinfo.commResult;
										ret.result = Error.COMMRET(icinfo.commResult);
										if (openResult.commResult == CommEnum.COMMRET.NOERROR) {
											
											Vector<EmvTlvData> tlvList = new Vector<EmvTlvData>();
											Misc.unPackTlv(tlvList, icinfo.tlvData, icinfo.nDatalen);
											// Any exception during parsing is swallowed, so fields
											// set before it keep their values and the rest stay
											// unset.
											try {
												for (EmvTlvData tlv : tlvList) {
													if (tlv.isTag(EmvTagDef.EMV_TAG_5F34_IC_PANSN)) {
														ret.pansn = tlv.datahex2asc();
													} else if (tlv.isTag(EmvTagDef.EMV_TAG_5A_IC_PAN)) {
														ret.sPan = tlv.datahex2asc();
													} else if (tlv.isTag(EmvTagDef.EMV_TAG_5F24_IC_APPEXPIREDATE)) {
														ret.sExpData = tlv.datahex2asc();
													} else if (tlv.isTag(EmvTagDef.EMV_TAG_57_IC_TRACK2EQUDATA)) {
														ret.sTrack2 = tlv.datahex2asc();
														ret.track2Len = ret.sTrack2.length();
													}
												}
											} catch (Exception e) {
											}
										}
									}
									// Leaves the EMV session open only when the card-data read
									// succeeded.
									mustendemv = openResult.commResult != CommEnum.COMMRET.NOERROR;
								}
							}
							// REJECT or FAIL overrides any earlier result with FAIL. FALLBACK
							// reads the magnetic stripe instead, with isFallBack set.
							if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.REJECT)
									|| resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FAIL)) {
								ret.result = Error.FAIL;
							} else if (resultStartEmv.execResult.equals(CommEnum.STARTEMVRESULT.FALLBACK)) {
								ret.isFallBack = true;
								ReadMagcardproc(trackencry, ret);
							}
							// Closes EMV for every path that did not hand the session on.
							if (mustendemv) {
								Controler.EndEmv();
							}
						}
					}
				}
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns true only when the reader call succeeds and authorisation is SUCC; an empty tlvData
	 * skips that call. EndEmv always runs, closing the session StartCSwiper left open.
	 */
	public boolean EmvDealOnlineRsp(boolean bOnlineSucc, byte[] tlvData) {
		boolean ret = false;
		if(tlvData.length > 0) {
			EmvDealOnlineRspResult res = Controler.EmvDealOnlineRsp(bOnlineSucc, tlvData, tlvData.length);
			if(res.commResult.equals(CommEnum.COMMRET.NOERROR) && res.authResult.equals(CommEnum.EMVDEALONLINERSP.SUCC)) {
				ret = true;
			}
		}
		Controler.EndEmv();
		return ret;
	}
}
