/*
 * Stand-in for the platform server's POS equipment calls (part of the PlatformServer stand-in):
 * logisticsQuery (the logistics companies and their fees), buyPos (creates an unpaid WAIT_PAY order
 * of a product at the platform's price, with the logistics fee; answers orderNo, payAmount and the
 * notifyUrl Alipay reports to), posSellOrderQuery (a merchant's orders of one status) and
 * confirmPosSellOrder (a DELIVERED order, named by orderNo, received with the buyer's comment: COMPLETED).
 * The payment is Alipay's (billing): an order is paid only when Alipay's notification reaches the
 * server, which here is a test's call to alipayNotify; deliver is the platform shipping an order.
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;

public class BCalls {

    static void register(final PlatformServer server) {
        server.on("logisticsQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.set("list", server.data.withArray("logistics").deepCopy());
                return answer;
            }
        });
        server.on("buyPos", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode product = server.find("posProducts", "code", req.get("posType"));
                if (product == null) {
                    throw new PlatformServer.Refusal("01", "设备不存在");
                }
                int count;
                try {
                    count = Integer.parseInt(req.get("count"));
                } catch (NumberFormatException e) {
                    count = 0;
                }
                if (count < 1) {
                    throw new PlatformServer.Refusal("01", "购买数量错误");
                }
                BigDecimal fee = BigDecimal.ZERO;
                if (!"BY".equals(req.get("logistics"))) {
                    ObjectNode logistics = server.find("logistics", "logistics", req.get("logistics"));
                    if (logistics == null) {
                        throw new PlatformServer.Refusal("01", "物流公司错误");
                    }
                    fee = new BigDecimal(logistics.path("price").asText());
                }
                BigDecimal price = new BigDecimal(product.path("price").asText());
                BigDecimal amount = price.multiply(BigDecimal.valueOf(count)).add(fee);
                ArrayNode orders = server.data.withArray("posOrders");
                String orderNo = String.format("PO%s%04d", req.get("customerNo"), orders.size() + 1);
                ObjectNode order = orders.addObject();
                order.put("orderNo", orderNo).put("customerNo", req.get("customerNo"))
                        .put("posType", req.get("posType")).put("price", price.toPlainString())
                        .put("count", String.valueOf(count)).put("amount", amount.toPlainString())
                        .put("payAmount", amount.toPlainString()).put("logistics", req.get("logistics"))
                        .put("linkman", req.get("linkman")).put("phoneNo", req.get("phoneNo"))
                        .put("receiveAddress", req.get("receiveAddress"))
                        .put("notifyUrl", "http://www1.payhost.example/mpos/alipayNotify.action")
                        .put("status", "WAIT_PAY");
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.put("orderNo", orderNo).put("payAmount", amount.toPlainString())
                        .put("notifyUrl", order.path("notifyUrl").asText());
                return answer;
            }
        });
        server.on("posSellOrderQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode o : server.data.withArray("posOrders")) {
                    if (o.path("customerNo").asText().equals(req.get("customerNo"))
                            && o.path("status").asText().equals(req.get("status"))) {
                        list.add(o.deepCopy());
                    }
                }
                return answer;
            }
        });
        server.on("confirmPosSellOrder", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode order = server.find("posOrders", "orderNo", req.get("orderNo"));
                if (order == null || !"DELIVERED".equals(order.path("status").asText())) {
                    throw new PlatformServer.Refusal("01", "订单不可确认收货");
                }
                order.put("status", "COMPLETED").put("evaluate", req.get("evaluate"));
                // The older order list appends the answer's list: no other order changed.
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.putArray("list");
                return answer;
            }
        });
    }

    /** Alipay's notification of a paid order reaching the server (only tests call it): WAIT_PAY becomes PAY_SUCCESS. */
    public static void alipayNotify(PlatformServer server, String orderNo) {
        ObjectNode order = server.find("posOrders", "orderNo", orderNo);
        if (order != null && "WAIT_PAY".equals(order.path("status").asText())) {
            order.put("status", "PAY_SUCCESS");
        }
    }

    /** The platform ships a paid order (only tests call it): PAY_SUCCESS becomes DELIVERED. */
    public static void deliver(PlatformServer server, String orderNo) {
        ObjectNode order = server.find("posOrders", "orderNo", orderNo);
        if (order != null && "PAY_SUCCESS".equals(order.path("status").asText())) {
            order.put("status", "DELIVERED");
        }
    }
}
