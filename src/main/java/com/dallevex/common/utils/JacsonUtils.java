/*
 * Holds one shared Jackson ObjectMapper, configured once at class load, and uses it to read JSON
 * text into an instance of a given class.
 */
package com.dallevex.common.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dallevex.common.Result;

/**
 * json字符串 转换成 java对象
 * @ClassName: JacsonUtils 
 */
public class JacsonUtils {
	
    static ObjectMapper objMapper;
    
    static{
    	objMapper = new ObjectMapper();
        // Lets string values contain raw control characters, and lets JSON fields with no matching
        // Java property be skipped instead of failing.
        objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
	/** 
	 * 把JSON格式字符串转换为JAVA对象 
	 * @Title json2T 
	 * @param json JSON格式字符串 
	 * @param clazz JAVA类型 
	 * @return T 
	 */
    public static <T> T json2T(String json,Class<T> clazz){
    	// Any parse or mapping failure is printed and turned into a null return, so callers must
    	// check for null.
    	T result = null;
        try {
        	result = objMapper.readValue(json,clazz );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
	public static void main(String[] args) {
    	String json = "";
    	Result r = JacsonUtils.json2T(json, Result.class);
    	System.out.println(r.getErrCode());
    	System.out.println(r.getErrMsg());
    	System.out.println(r.getResponseData());
    }
}
