/*
 * Produces the pieces of one payment request. The first is the order string, made of quoted
 * key=value pairs joined by &. The second is its SHA1WithRSA signature made with the PKCS8 key
 * held in RSA_PRIVATE. The third is the sign_type pair naming that signature's algorithm family.
 */
package com.dallevex.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单：拼出 PayTask.pay 所需的订单信息并签名
 */
public class AlipayUtils {

    /**
     * 商户 RSA 私钥（PKCS8，Base64）。代码中没有这把私钥，需由部署方设置；为空时订单不签名（sign 为空串）。
     */
    public static String RSA_PRIVATE = "";

    /** 订单信息：订单号、商品名、描述、金额（元）、服务器异步通知地址 */
    public static String getOrderInfo(String orderNo, String subject, String body, String price, String notifyUrl) {
        // Each value is placed between double quotes exactly as passed, e.g. price 0.01 gives
        // total_fee="0.01", followed by the fixed service, payment_type and charset pairs.
        return "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /** 用商户私钥对订单信息做 SHA1WithRSA 签名，Base64 输出；没有私钥或签名失败时为空串 */
    public static String sign(String content) {
        if (RSA_PRIVATE == null || RSA_PRIVATE.length() == 0) {
            return "";
        }
        try {
            // The key is Base64-decoded and parsed as PKCS8 on every call. Any failure, whether
            // bad Base64, a wrong key format or a missing algorithm, falls into the catch and
            // yields the empty result.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT))));
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on a single line.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSignType() {
        // RSA here matches the SHA1WithRSA signature produced by sign().
        return "sign_type=\"RSA\"";
    }
}
