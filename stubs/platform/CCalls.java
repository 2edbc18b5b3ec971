/*
 * Stand-in for the platform server's payment calls (part of the PlatformServer stand-in):
 * wechatCreateOrder (an unpaid WeChat order of the amount in fen, kept in wechatOrders where
 * wechatOrderQuery reads it; answers its orderId and the address of its QR image, which the
 * content host's wechatQrCode.action draws from the order's pay link), wechatPayResult (the
 * order's state), purchase (a card payment: declined unless a test approved it; an approved one
 * is recorded as a POS order of the merchant in orders, where orderQuery and orderDetail read it).
 * WeChat and card payments are billing: only a test's own call settles them (payWechatOrder,
 * approvePurchases).
 */
package platform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CCalls {

    private static boolean approve;

    /** Tests only: the WeChat user pays the order (it becomes SUCCESS). */
    public static void payWechatOrder(PlatformServer server, String orderId) {
        ObjectNode o = server.find("wechatOrders", "orderId", orderId);
        o.put("status", "SUCCESS").put("result", "支付成功").put("transactionId", "42" + orderId).put("issuer", "CFT");
    }

    /** Tests only: the card issuer approves (true) or declines (false) the next card payments. */
    public static void approvePurchases(boolean yes) {
        approve = yes;
    }

    /** The PNG of an order's QR code (its WeChat pay link), or null for an unknown order. */
    static byte[] orderQr(PlatformServer server, String query) throws IOException {
        String id = query == null ? null : query.substring(query.indexOf("orderId=") + 8);
        if (server.find("wechatOrders", "orderId", id) == null) {
            return null;
        }
        return PlatformServer.qrPng("weixin://wxpay/bizpayurl?pr=" + id);
    }

    static void register(final PlatformServer server) {
        server.on("wechatCreateOrder", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode merchant = server.merchant(req.get("customerNo"));
                Date now = new Date();
                String id = "WX" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now);
                server.data.withArray("wechatOrders").addObject().put("orderId", id)
                        .put("customerNo", req.get("customerNo")).put("mchId", merchant.path("mchId").asText())
                        .put("amount", new BigDecimal(req.get("amount")).movePointLeft(2).toPlainString())
                        .put("status", "NOTPAY").put("result", "未支付").put("receiveType", req.get("payTypeCode"))
                        .put("payType", req.get("productName")).put("location", req.get("location"))
                        .put("transDate", new SimpleDateFormat("yyyy-MM-dd").format(now))
                        .put("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                return answer.put("orderId", id).put("codeImgUrl", "http://www1.payhost.example/mpos/wechatQrCode.action?orderId=" + id);
            }
        });
        server.on("wechatPayResult", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode o = server.find("wechatOrders", "orderId", req.get("orderId"));
                if (o == null || !o.path("customerNo").asText().equals(req.get("customerNo"))) {
                    throw new PlatformServer.Refusal("01", "订单不存在");
                }
                return o;
            }
        });
        server.on("purchase", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode().put("amount", req.get("amount"));
                if (approve) {
                    Date now = new Date();
                    String pan = req.get("pan"), id = String.valueOf(100001 + server.data.withArray("orders").size());
                    server.data.withArray("orders").addObject().put("customerNo", req.get("customerNo")).put("orderId", id)
                            .put("amount", new BigDecimal(req.get("amount")).setScale(2).toPlainString())
                            .put("status", "SUCCESS").put("transType", "消费")
                            .put("externalId", pan.substring(0, 4) + "****" + pan.substring(pan.length() - 4))
                            .put("posCati", req.get("posCati")).put("location", req.get("location"))
                            .put("transDate", new SimpleDateFormat("yyyy-MM-dd").format(now))
                            .put("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                }
                return approve ? answer.put("responseCode", "00").put("reason", "")
                        : answer.put("responseCode", "05").put("reason", "发卡行拒绝交易");
            }
        });
    }
}
