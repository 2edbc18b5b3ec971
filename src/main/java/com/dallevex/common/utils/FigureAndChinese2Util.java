/*
 * Turns a decimal amount string into uppercase Chinese money characters. m splits off the
 * fraction. convertIntegerPart cuts the integer digits into four-digit groups from the right and
 * prepends each group built by convertSection. convertDecimalPart renders at most two fraction
 * digits, and 整 is always appended at the end.
 */
package com.dallevex.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FigureAndChinese2Util {

    /**
     * Maps each ASCII digit to its numeral; a non-digit yields null, which throws
     * NullPointerException when unboxed into setCharAt.
     */
    private static Map<Character,Character> digitMap = new HashMap<Character,Character>(10);

    /**
     * Units inside one group: index 0 is tens, 1 is hundreds and 2 is thousands, counted leftward
     * from the group's last digit.
     */
    static char[] unitChars = new char[]{'拾', '佰', '仟'};
    static{
        digitMap.put('1', '壹');
        digitMap.put('2', '贰');
        digitMap.put('3', '叁');
        digitMap.put('4', '肆');
        digitMap.put('5', '伍');
        digitMap.put('6', '陆');
        digitMap.put('7', '柒');
        digitMap.put('8', '捌');
        digitMap.put('9', '玖');
        digitMap.put('0', '零');
    }
    
    static public void main(String[] args){
        String a = "";
        String b = "1";
        String c = "";
        String d = "";
        String ac = FigureAndChinese2Util.m(a);
        String bc = FigureAndChinese2Util.m(b);
        String cc = FigureAndChinese2Util.m(c);
        String dc = FigureAndChinese2Util.m(d);
    }


    /*数字金额字符串转换为中文大写*/
    static public String m(String figureStr){
        StringBuffer sbf = new StringBuffer();
        // Only an input with exactly one dot takes the two-part path; any other input goes whole
        // to the integer conversion.
        String[] f = figureStr.split("\\.");
        if (f.length == 2) {
			if(f[1] != null || !f[1].equals("")){
				Log.e("","//"+f[1]);
				convertIntegerPart(f[0], 0, sbf);
				sbf.append(convertDecimalPart(f[1]));
			}
		}else {
			convertIntegerPart(figureStr,0,sbf);
		}
        sbf.append("整");
        System.out.println(sbf);
        return sbf.toString();
    }  

    /*整数部分按每4位一组递归转换*/
    public static void convertIntegerPart(String figureStr,int section,StringBuffer sbf){
        // Each call peels off the last four digits and raises section, so the groups get 元, 万 and
        // 亿 in turn, and later groups get no suffix; for example "123456" yields 壹拾贰万 and then
        // 叁仟肆佰伍拾陆元.
        int figureLen = figureStr.length();
        /*回调截止条件*/
        if(figureLen>=4){
            int end_pos = figureLen-4;/*截取最后4位*/
            sbf.insert(0, convertSection(figureStr.substring(end_pos),section+1));
            /*递归调用，转换下一组(每4位DIGIT为一组)*/
            convertIntegerPart(figureStr.substring(0,end_pos), section+1,sbf);
        }else if(figureLen>0)
            sbf.insert(0, convertSection(figureStr,section+1));

        /*清除开始位置多余的: 零*/
        if('零'==sbf.charAt(0)) sbf.deleteCharAt(0);
    }

    /*每四个阿拉伯数字转换一次*/
    public static StringBuffer convertSection(String figureStr,int section){
        // The suffix is appended first, so the loop starts at length-2 and walks the digits right
        // to left, inserting each unit before the converted digit; "12" becomes 1拾贰元, then 壹拾贰元.
        StringBuffer sbf = new StringBuffer(figureStr);
        switch(section){
            case 1:sbf.append("元");break;
            case 2:sbf.append("万");break;
            case 3:sbf.append("亿");break;
        }

        int i = 0;
        for(int p= sbf.length()-2;p>=0;p--)
        {
            char c = sbf.charAt(p);
            sbf.setCharAt(p, digitMap.get(c));
            if(p!=0)

                sbf.insert(p,unitChars[i]);
            i++;
        }
        // A zero before a group suffix is dropped; otherwise the unit after it is dropped, and
        // adjacent zeros merge. For example, "1005" goes from 壹仟零佰零拾伍元 to 壹仟零伍元.
        for(int p=0;p<sbf.length();p++){
            if (sbf.charAt(p) == '零') {
                char t = sbf.charAt(p+1);
                if ('元'==t || '万'==t || '亿'==t) {
                    sbf.deleteCharAt(p);
                }else {
                    sbf.deleteCharAt(p+1);
                }
                if (p != 0) {
                    if(sbf.charAt(p-1) == '零'){
                        sbf.deleteCharAt(p-1);
                        p--;
                    }
                }
            }
        }
        // An all-zero group such as "0000" in section 2 shrinks to a lone 万, which is cleared so
        // nothing is emitted; a lone 元 is kept.
        if(sbf.length() == 1  && '元' != sbf.charAt(0)){
            sbf.setLength(0);
        }
        return sbf;
    }

    /*转换小数部分(只取前两位)*/
    public static StringBuffer convertDecimalPart(String figureStr){
        // Extra digits are cut without rounding, and a trailing zero is removed, so "50" gives 伍角.
        if (figureStr.length() > 2) {
        	figureStr = figureStr.substring(0, 2);
		}
        figureStr = figureStr.replaceFirst("00", "");
        StringBuffer sbf = new StringBuffer(figureStr);
        if(sbf.length()>0)
        {
            if(sbf.charAt(sbf.length()-1) == '0')
                sbf.deleteCharAt(sbf.length()-1);
            sbf.setCharAt(0, digitMap.get(sbf.charAt(0)));
            // When the tenths digit is zero, no 角 is inserted: "25" gives 贰角伍分, while "05" gives
            // 零伍分.
            switch(sbf.length()){
                case 1:sbf.append("角");break;
                case 2:
                    sbf.setCharAt(1, digitMap.get(sbf.charAt(1)));
                    if(  sbf.charAt(0) != '零' )
                        sbf.insert(1, '角');
                    sbf.append("分");
                    break;
            }
        }
        return sbf;
    }

}
