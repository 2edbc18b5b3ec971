/*
 * Builds and reads encrypted request bodies for HttpPostUtil. A request map is serialized, encoded
 * as UTF-8, zero-padded to a multiple of eight bytes, encrypted with DesUtil, hex-encoded and
 * added as requestData. An HMAC of the unpadded text is added as mac, together with the customer
 * and version fields. parseResponseData runs the steps backward and strips the padding after the
 * final brace.
 */
package com.dallevex.common.utils;

import com.lx.helper.MyApplication;
import com.dallevex.common.HttpSender;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网络数据交互工具类
 * @ClassName: RequestParamsUtil 
 *
 */
public class RequestParamsUtil {
    /**
     * Fixed eight-byte array passed as the first argument to every DesUtil.desEncrypt call here.
     */
    private static final byte[] init = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * 将参数默认加密
     * @Title genRequestData 
     * @param httpPostUtil
     * @param customerNo
     * @param version
     * @param transInterface
     * @param requestMap 
     * @param desKey
     * @param macKey
     * @return void
     */
    public static void genRequestData(HttpPostUtil httpPostUtil, String customerNo, String version, String transInterface, Map<String, Object> requestMap, String desKey, String macKey) {
        // Encrypts with the hex-decoded desKey; the mac is signed with macKey over the plain JSON,
        // before padding.
        byte[] desKeyByte = EncodeUtil.hexStringToByte(desKey);

        String requestString = RequestParamsUtil.simpleMapToJsonStr(requestMap);
        byte[] requestStringAscii = null;
        try {
            requestStringAscii = requestString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] requestStringAsciiFill = RequestParamsUtil.fillTo8Multiple(requestStringAscii);
        
        byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(RequestParamsUtil.init, requestStringAsciiFill, desKeyByte);
        String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);
        String mac = Md5Util.hmacSign(requestString, macKey);

        httpPostUtil.addTextParameter("customerNo", customerNo);
        httpPostUtil.addTextParameter("version", version);
        httpPostUtil.addTextParameter("transInterface", transInterface);
        httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
        httpPostUtil.addTextParameter("mac", mac);
    }
    /**
     * 将参数默认加密
     * @Title genRequestData 
     * @param httpPostUtil
     * @param requestMap 
     * @return void
     */
    public static void genRequestData(HttpPostUtil httpPostUtil, Map<String, Object> requestMap) {
        // This overload sends key=value text instead of JSON, and takes customerNo from
        // MyApplication when it is non-empty, otherwise from HttpSender.customerNo.
        byte[] desKeyByte = EncodeUtil.hexStringToByte("");

        String requestString = RequestParamsUtil.simpleMapToEqualStr(requestMap);
        byte[] requestStringAscii = null;
        try {
            requestStringAscii = requestString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] requestStringAsciiFill = RequestParamsUtil.fillTo8Multiple(requestStringAscii);
        byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(RequestParamsUtil.init, requestStringAsciiFill, desKeyByte);
        String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);
        String mac = Md5Util.hmacSign(requestString, "");

        httpPostUtil.addTextParameter("companyNo", "");
        if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() != 0) {
            httpPostUtil.addTextParameter("customerNo", MyApplication.getInstance().customerno);
        }else {
            httpPostUtil.addTextParameter("customerNo", HttpSender.customerNo);
        }
        httpPostUtil.addTextParameter("version", HttpSender.SoftVersionShow);
        httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
        httpPostUtil.addTextParameter("mac", mac);
    }
    /**
     * 将字节数组补零到8的倍数
     * @Title fillTo8Multiple 
     * @return byte[]
     */
	public static byte[] fillTo8Multiple(byte[] b) {
        // Rounds the length up to the next multiple of eight and leaves the added bytes zero: 13
        // bytes give 16, 16 stay 16, 0 stays 0.
        byte[] result = new byte[(b.length + 7) / 8 * 8];
        System.arraycopy(b, 0, result, 0, b.length);
        return result;
    }
	
    /**
     * map转化为json字符串 
     * @Title simpleMapToJsonStr 
     * @param map
     * @return String
     */
	@SuppressWarnings("rawtypes")
	public static String simpleMapToJsonStr(Map<?, ?> map){
		String s = null;
		// A null or empty map gives "{}". Otherwise every value is written inside quotes, so
		// numbers arrive as JSON strings, in the map's key iteration order.
		if(null != map && !map.isEmpty()){
			String jsonStr = "{";
			Set keySet = map.keySet();
			
			for (Object object : keySet) {
				jsonStr += "\"" + object + "\":\"" + map.get(object) + "\",";
			}
			// Drops the comma left after the last pair.
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
			jsonStr += "}";
			s = jsonStr;
		}else{
			s = "{}";
		}
		return s;
	}
	/**
	 * map转化为 key=value&key=value 形式的字符串
	 * @Title simpleMapToEqualStr 
	 * @return String
	 */
	@SuppressWarnings("rawtypes")
	public static String simpleMapToEqualStr(Map<?, ?> map){
		String jsonStr = "";
		if(null != map && !map.isEmpty()){
			Set keySet = map.keySet();
            int i = 0;
			for (Object object : keySet) {
				jsonStr += object + "=" + map.get(object);
                ++i;
                // Counting pairs puts "&" only between them: {a=1, b=2} gives "a=1&b=2", and a
                // null or empty map gives "".
                if(i != map.size()){
                    jsonStr += "&";
                }
			}
		}
		return jsonStr;
	}

    public static String parseResponseData(String responseStr, String desKey, String macKey) {

        Map<String,Object> resultMap = new HashMap<String,Object>();

        // The decrypted string is hex-decoded to bytes and read as UTF-8. Everything after the
        // last '}' is cut, removing the zero padding added before encryption.
        String requestDataDecrypt = DesUtil.desDecrypt(responseStr, desKey);
        byte[] requestDataDecryptByte = EncodeUtil.hexStringToByte(requestDataDecrypt);
        String requestStr = null;
        try {
            requestStr = new String(requestDataDecryptByte,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If the text has no '}', lastIndexOf returns -1 and the result is an empty string.
        String requestStrDNotFill = requestStr.substring(0,requestStr.lastIndexOf("}")+1);

        return requestStrDNotFill;
    }

    /**
     * Same steps as the overload above, but the caller passes no key.
     */
    public static String parseResponseData(String responseStr) {
    	
    	Map<String,Object> resultMap = new HashMap<String,Object>();
    	
    	String requestDataDecrypt = DesUtil.desDecrypt(responseStr, "");
    	byte[] requestDataDecryptByte = EncodeUtil.hexStringToByte(requestDataDecrypt);
    	String requestStr = null;
    	try {
    		requestStr = new String(requestDataDecryptByte,"UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	
    	String requestStrDNotFill = requestStr.substring(0,requestStr.lastIndexOf("}")+1);
    	
    	return requestStrDNotFill;
    }
}
