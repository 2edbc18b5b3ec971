/*
 * Maps a bank code string to display data for a card: a text label, a translucent background
 * color, a logo drawable and a watermark background drawable; it also masks a card number for
 * display. Each lookup is a chain of equals checks over the same sixteen codes. Each starts from a
 * default that is returned unchanged when the code is null or not listed. The methods share no
 * state and can be called in any order. The code lists must stay in step across the four lookups
 * so that one card's label, color, logo and background agree.
 */
package com.dallevex.model;

import android.graphics.Color;

import com.dallevex.R;

/* 通过Bank缩写获取银行卡的一些基本信息 */
public class BankMessage{
	
	// 获取银行卡的显示字符串，前6位和后4位之外用*代替，每4位加空格
			public static String getShowCardStr(String cardNum) {
				// The result is built one character at a time. Each position is copied, or
				// replaced by * when it lies between the first six and the last four, and a space
				// is added after every fourth position.
				String showCardStr = "";
				// Null input gives an empty string; an empty string also gives an empty string,
				// since the loop never runs.
				if (cardNum == null) {
						return showCardStr;
				} else {
					for (int i = 0; i < cardNum.length(); i++) {
						String chara = String.valueOf(cardNum.charAt(i));
						// Masking only happens when the length is above ten; with ten or fewer
						// characters every position is in the first six or the last four, so the
						// number shows in full.
						if (i >= 6 && i < cardNum.length() - 4) {
							chara = "*";
						}
						// Positions 3, 7, 11 and so on get a space, so a space also follows the
						// last character whenever the length is a multiple of four. Example:
						// 6222021234567890 (16 digits) becomes "6222 02** **** 7890 " with a
						// trailing space.
						if (i % 4 == 3) {
							chara = chara + " ";
						}
						showCardStr = showCardStr + chara;
					}
				}


				return showCardStr;
			}
	
	// 获取银行名+银行类型简写
	public static String getBankCardText(String bankdiminutive ,String bankType){
		// This default label stays when no code below matches, including a null code, because the
		// literal-first equals calls return false for null instead of throwing.
		String cardStr = "银联储蓄 | ";
		// 必须用equals逐个比较银行简写
				if("SZPAB".equals(bankdiminutive))
					cardStr = "平安银行 | ";
				else if("CITIC".equals(bankdiminutive))
					cardStr = "中信银行 | ";
				else if("BCM".equals(bankdiminutive))
					cardStr = "交通银行 | ";
				else if("PSBC".equals(bankdiminutive))
					cardStr = "邮储银行 | ";
				else if("CEB".equals(bankdiminutive))
					cardStr = "光大银行 | ";
				else if("HXB".equals(bankdiminutive))
					cardStr = "华夏银行 | ";
				else if("CIB".equals(bankdiminutive))
					cardStr = "兴业银行 | ";
				else if("CZB".equals(bankdiminutive))
					cardStr = "浙商银行 | ";
				else if("CGB".equals(bankdiminutive))
					cardStr = "广发银行 | ";
				else if("ABC".equals(bankdiminutive))
					cardStr = "农业银行 | ";
				else if("ICBC".equals(bankdiminutive))
					cardStr = "工商银行 | ";
				else if("BOC".equals(bankdiminutive))
					cardStr = "中国银行 | ";
				else if("CMBC".equals(bankdiminutive))
					cardStr = "民生银行 | ";
				else if("CCB".equals(bankdiminutive))
					cardStr = "建设银行 | ";
				else if("CMB".equals(bankdiminutive))
					cardStr = "招商银行 | ";
				else if("SPDB".equals(bankdiminutive))
					cardStr = "浦发银行 | ";
				// bankType is appended as given after the " | " separator, so a listed code with
				// type T yields that bank's name, the separator, then T; a null bankType is
				// appended as the text null.
				cardStr+=bankType;
			return cardStr;
	}
	
			
	/*
	 * 这个是银行背景颜色
	 */
	public static int getBankGroundColor(String bankdiminutive) {
		// Color.parseColor reads #AARRGGBB, so the leading BB alpha byte makes every color here,
		// the default included, partly transparent. Several codes share one value, so a color
		// alone does not identify a bank.
		int color = Color.parseColor("#BBFC6746");
		if("SZPAB".equals(bankdiminutive))
			color=Color.parseColor("#BB009690");
		else if("CITIC".equals(bankdiminutive))
			color=Color.parseColor("#BBED1C24");
		else if("BCM".equals(bankdiminutive))
			color=Color.parseColor("#BB2E3192");
		else if("PSBC".equals(bankdiminutive))
			color=Color.parseColor("#BB178347");
		else if("CEB".equals(bankdiminutive))
			color=Color.parseColor("#BB6F2C91");
		else if("HXB".equals(bankdiminutive))
			color=Color.parseColor("#BBED1C24");
		else if("CIB".equals(bankdiminutive))
			color=Color.parseColor("#BB034EA2");
		else if("CZB".equals(bankdiminutive))
			color=Color.parseColor("#BBD8AE32");
		else if("CGB".equals(bankdiminutive))
			color=Color.parseColor("#BB009690");
		else if("ICBC".equals(bankdiminutive))
			color=Color.parseColor("#BBED1C24");
		else if("CMBC".equals(bankdiminutive))
			color=Color.parseColor("#BB54A275");
		else if("ABC".equals(bankdiminutive))
			color=Color.parseColor("#BB20977C");
		else if("BOC".equals(bankdiminutive))
			color=Color.parseColor("#BBB8292F");
		else if("SPDB".equals(bankdiminutive))
			color=Color.parseColor("#BB2E3192");

		else if("CMB".equals(bankdiminutive))
			color=Color.parseColor("#BBED1C24");

		else if("CCB".equals(bankdiminutive))
			color=Color.parseColor("#BB034694");

		return color;
	}
	
	/*  这个是银行的logo*/
	public static int getBankIconImageResourceId(String bankdiminutive) {
		// SZPAB and CGB are also given this default logo explicitly, so those two codes show the
		// same logo as an unknown or null code.
		int imageResourceId=R.drawable.yinlian;
		// The branch order differs from getBankCardText, but each code equals at most one literal,
		// so the order does not change any result.
		if("SZPAB".equals(bankdiminutive))
			imageResourceId=R.drawable.yinlian;
		else if("CITIC".equals(bankdiminutive))
			imageResourceId=R.drawable.zhongxin;
		else if("BCM".equals(bankdiminutive))
			imageResourceId=R.drawable.jiaotong;
		else if("PSBC".equals(bankdiminutive))
			imageResourceId=R.drawable.youzheng;
		else if("CEB".equals(bankdiminutive))
			imageResourceId=R.drawable.guangda;
		else if("HXB".equals(bankdiminutive))
			imageResourceId=R.drawable.huaxia;
		else if("CIB".equals(bankdiminutive))
			imageResourceId=R.drawable.xingye;
		else if("CZB".equals(bankdiminutive))
			imageResourceId=R.drawable.zheshang;
		else if("CGB".equals(bankdiminutive))
			imageResourceId=R.drawable.yinlian;
		else if("ICBC".equals(bankdiminutive))
			imageResourceId=R.drawable.gongshanglogo;
		else if("CMBC".equals(bankdiminutive))
			imageResourceId=R.drawable.minsheng;
		else if("ABC".equals(bankdiminutive))
			imageResourceId=R.drawable.nonghanglogo;
		else if("BOC".equals(bankdiminutive))
			imageResourceId=R.drawable.zhongguoyinhang;
		else if("SPDB".equals(bankdiminutive))
			imageResourceId=R.drawable.pufa;

		else if("CMB".equals(bankdiminutive))
			imageResourceId = R.drawable.zhaoshang;

		else if("CCB".equals(bankdiminutive))
			imageResourceId=R.drawable.jianhanglogo;
		return imageResourceId;
	}
	
	/*  这个是银行的背景图片*/
	public static int getBankGroundImageResourceId(String bankdiminutive) {
		// As with the logo, SZPAB and CGB get the default watermark drawable, and any code not
		// listed, or null, falls through to it as well.
		int backGroundId=R.drawable.yinlianshuiyin;
		if("SZPAB".equals(bankdiminutive))
			backGroundId=R.drawable.yinlianshuiyin;
		else if("CITIC".equals(bankdiminutive))
			backGroundId=R.drawable.zhongxinshuiyin;
		else if("BCM".equals(bankdiminutive))
			backGroundId=R.drawable.jiaotongshuiyin;
		else if("PSBC".equals(bankdiminutive))
			backGroundId=R.drawable.youzhengshuiyin;
		else if("CEB".equals(bankdiminutive))
			backGroundId=R.drawable.guangdashuiyin;
		else if("HXB".equals(bankdiminutive))
			backGroundId=R.drawable.huaxiashuiyin;
		else if("CIB".equals(bankdiminutive))
			backGroundId=R.drawable.xingyeshuiyin;
		else if("CZB".equals(bankdiminutive))
			backGroundId=R.drawable.zheshangshuiyin;
		else if("CGB".equals(bankdiminutive))
			backGroundId=R.drawable.yinlianshuiyin;
		else if("ICBC".equals(bankdiminutive))
			backGroundId=R.drawable.gonghangshuiyin;
		else if("CMBC".equals(bankdiminutive))
			backGroundId=R.drawable.minshengshuiyin;
		else if("ABC".equals(bankdiminutive))
			backGroundId=R.drawable.nonghangshuiyin;
		else if("BOC".equals(bankdiminutive))
			backGroundId=R.drawable.zhongguoyinhangshuiyin;
		else if("SPDB".equals(bankdiminutive))
			backGroundId=R.drawable.pufashuiyin;
		else if("CMB".equals(bankdiminutive))
			backGroundId=R.drawable.zhaoshangshuiyin;
		else if("CCB".equals(bankdiminutive))
			backGroundId=R.drawable.jianhangshuiyin;
		return backGroundId;
	}
}
