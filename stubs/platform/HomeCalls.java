/*
 * Stand-in for the platform server's calls that the home shell and its four tabs make on open
 * (part of the PlatformServer stand-in): accountInfo (the merchant's account and balances),
 * posProductQuery (the POS devices on sale), settleAccountInfo (the bound settlement card),
 * recommendTotalInfo and recommendCustQuery (the partner figures: commissions earned and the
 * merchants this one recommended), wechatOrderQuery (one day's WeChat orders of a status).
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class HomeCalls {

    static void register(final PlatformServer server) {
        server.on("accountInfo", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode account = server.find("accounts", "customerNo", req.get("customerNo"));
                if (account == null) {
                    throw new PlatformServer.Refusal("01", "账户不存在");
                }
                return account;
            }
        });
        server.on("posProductQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.set("list", server.data.withArray("posProducts").deepCopy());
                return answer;
            }
        });
        server.on("settleAccountInfo", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                return server.merchant(req.get("customerNo")).path("settleAccount");
            }
        });
        server.on("recommendTotalInfo", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -1);
                String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                String month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
                BigDecimal y = BigDecimal.ZERO, m = BigDecimal.ZERO, t = BigDecimal.ZERO;
                for (JsonNode c : server.data.withArray("commissions")) {
                    if (c.path("customerNo").asText().equals(req.get("customerNo"))) {
                        BigDecimal amount = new BigDecimal(c.path("amount").asText());
                        String date = c.path("date").asText();
                        y = date.equals(yesterday) ? y.add(amount) : y;
                        m = date.startsWith(month) ? m.add(amount) : m;
                        t = t.add(amount);
                    }
                }
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.put("yesterdayTotalAmount", y).put("monthTotalAmount", m).put("totalAmount", t);
                return answer;
            }
        });
        server.on("recommendCustQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode me = server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode n : server.data.withArray("merchants")) {
                    if (me.path("customerNo").asText().equals(n.path("recommendNo").asText())) {
                        list.addObject().put("customerNo", n.path("customerNo").asText())
                                .put("shortName", n.path("customerName").asText())
                                .put("wechatId", n.path("weChatId").asText())
                                .put("customerLevel", n.path("customerLevel").asText())
                                .put("orgName", n.path("fullName").asText())
                                .put("createTime", n.path("openTime").asText())
                                .put("recommendNo", me.path("customerNo").asText())
                                .put("recommendName", me.path("customerName").asText());
                    }
                }
                return answer;
            }
        });
        server.on("wechatOrderQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                return dayOrders(server, "wechatOrders", req);
            }
        });
    }

    /** The merchant's orders of data[orders] on the asked day in the asked state, with their total. */
    static ObjectNode dayOrders(PlatformServer server, String orders, PlatformServer.Request req) {
        ObjectNode answer = PlatformServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("list");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonNode o : server.data.withArray(orders)) {
            if (o.path("customerNo").asText().equals(req.get("customerNo"))
                    && o.path("transDate").asText().equals(req.get("transDate"))
                    && o.path("status").asText().equals(req.get("status"))) {
                list.add(((ObjectNode) o.deepCopy()).without("transDate"));
                total = total.add(new BigDecimal(o.path("amount").asText()));
            }
        }
        answer.put("transDate", req.get("transDate")).put("totalAmount", total.toPlainString());
        return answer;
    }
}
