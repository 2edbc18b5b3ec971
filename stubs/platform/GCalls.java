/*
 * Stand-in for the platform server's partner and shop college calls (part of the PlatformServer
 * stand-in): recommendBpQuery (the merchant's partners: merchants it recommended who recommend
 * others, with the commissions earned through them), recommendOrderQuery (one month's commission
 * orders of a type, earned directly or through a partner), knowledgeQuery (the shop college
 * articles of a type), and the content host's createQrCode.action (the merchant's referral QR image).
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;


class GCalls {

    static void register(final PlatformServer server) {
        server.on("recommendBpQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                String me = server.merchant(req.get("customerNo")).path("customerNo").asText();
                String month = new SimpleDateFormat("yyyy-MM").format(new Date());
                ArrayNode list = PlatformServer.JSON.createArrayNode();
                for (JsonNode p : server.data.withArray("merchants")) {
                    String no = p.path("customerNo").asText();
                    if (!me.equals(p.path("recommendNo").asText()) || server.find("merchants", "recommendNo", no) == null) {
                        continue;
                    }
                    BigDecimal m = BigDecimal.ZERO, t = BigDecimal.ZERO;
                    for (JsonNode o : server.data.withArray("recommendOrders")) {
                        if (no.equals(o.path("recommendNo").asText()) && me.equals(o.path("parentRecommendNo").asText())) {
                            BigDecimal c = o.path("precommendCommission").decimalValue();
                            m = o.path("transTime").asText().startsWith(month) ? m.add(c) : m;
                            t = t.add(c);
                        }
                    }
                    list.addObject().put("wechatId", p.path("weChatId").asText())
                            .put("shortName", p.path("customerName").asText())
                            .put("orgName", p.path("fullName").asText())
                            .put("createTime", p.path("openTime").asText())
                            .put("monthCommission", m).put("totalCommission", t);
                }
                return page(list, req);
            }
        });
        server.on("recommendOrderQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                String me = server.merchant(req.get("customerNo")).path("customerNo").asText();
                ArrayNode list = PlatformServer.JSON.createArrayNode();
                for (JsonNode o : server.data.withArray("recommendOrders")) {
                    if ((me.equals(o.path("recommendNo").asText()) || me.equals(o.path("parentRecommendNo").asText()))
                            && o.path("commType").asText().equals(req.get("commType"))
                            && o.path("transTime").asText().replace("-", "").startsWith(String.valueOf(req.get("month")))) {
                        list.add(o.deepCopy());
                    }
                }
                return page(list, req);
            }
        });
        server.on("knowledgeQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode a : server.data.withArray("articles")) {
                    if (a.path("type").asText().equals(req.get("type")) && a.path("companyNo").asText().equals(req.get("companyNo"))) {
                        list.add(((ObjectNode) a.deepCopy()).without(java.util.Arrays.asList("type", "companyNo")));
                    }
                }
                return answer;
            }
        });
    }

    /** The PNG of the merchant's referral QR code (its invitation link), or null for an unknown merchant. */
    static byte[] referralQr(PlatformServer server, String query) throws IOException {
        String no = query == null ? null : query.substring(query.indexOf("customerNo=") + 11);
        if (server.find("merchants", "customerNo", no) == null) {
            return null;
        }
        return PlatformServer.qrPng("http://www1.paydemo.example/mpos/getAuthCode.action?state=" + no);
    }

    /** One page (currentPage from 1, pageSize rows) of the list, as {"list": [...]}. */
    private static ObjectNode page(ArrayNode all, PlatformServer.Request req) {
        int size = Integer.parseInt(req.get("pageSize"));
        int from = (Integer.parseInt(req.get("currentPage")) - 1) * size;
        ObjectNode answer = PlatformServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("list");
        for (int i = from; i < all.size() && i < from + size; i++) {
            list.add(all.get(i));
        }
        return answer;
    }
}
