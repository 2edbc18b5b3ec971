/*
 * Stand-in for the platform server's shop and authentication calls (part of the PlatformServer
 * stand-in): shopInfo (the merchant, its settlement card and withdraw rules), withdrawRuleInfo (one
 * account type's rule), bindPosQuery / unbindPos (the merchant's bound POS devices),
 * settleBankQuery (the banks), bankInfoQuery (a bank's branches in a city), customerAuth (open-shop
 * authentication: checks the SMS code, sets the legal person and settlement card), bindSettleAccount
 * (changes the settlement card settleAccountInfo reads), identityNoAuth / businessLicenseAuth
 * (keep the uploaded photos in data.uploads, auth flag WAIT_AUDIT), registeCustomer (a credit
 * card registration, checked by its SMS code).
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

class ECalls {

    static void register(final PlatformServer server) {
        server.on("shopInfo", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode m = server.merchant(req.get("customerNo"));
                if (!m.has("settleAccount")) {
                    throw new PlatformServer.Refusal("01", "未绑定结算卡");
                }
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.set("customer", m.deepCopy().without(java.util.Arrays.asList("username", "password", "settleAccount")));
                answer.set("settleAccountInfo", m.get("settleAccount").deepCopy());
                answer.set("withdrawRule", server.data.withArray("withdrawRules").deepCopy());
                return answer;
            }
        });
        server.on("withdrawRuleInfo", new PlatformServer.Call() {
                public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                    if (server.find("accounts", "accountId", req.get("accountId")) == null) {
                        throw new PlatformServer.Refusal("01", "账户不存在");
                    }
                    ObjectNode rule = server.find("withdrawRules", "accountType", req.get("accountType"));
                    if (rule == null) {
                        throw new PlatformServer.Refusal("01", "无此提现规则");
                    }
                    return rule;
                }
            });
        server.on("bindPosQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode p : server.data.withArray("boundPos")) {
                    if (p.path("customerNo").asText().equals(req.get("customerNo"))) {
                        list.add(p.deepCopy());
                    }
                }
                return answer;
            }
        });
        server.on("unbindPos", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                Iterator<JsonNode> it = server.data.withArray("boundPos").iterator();
                while (it.hasNext()) {
                    JsonNode p = it.next();
                    if (p.path("customerNo").asText().equals(req.get("customerNo")) && p.path("posSn").asText().equals(req.get("posSn"))) {
                        it.remove();
                        return PlatformServer.JSON.createObjectNode();
                    }
                }
                throw new PlatformServer.Refusal("01", "设备未绑定");
            }
        });
        server.on("settleBankQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                answer.set("list", server.data.withArray("banks").deepCopy());
                return answer;
            }
        });
        server.on("bankInfoQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                String name = req.get("openBankName") == null ? "" : req.get("openBankName").replace("%", "");
                for (JsonNode b : server.data.withArray("branches")) {
                    if (b.path("bankCode").asText().equals(req.get("bankCode")) && b.path("city").asText().equals(req.get("city"))
                            && b.path("name").asText().contains(name)) {
                        list.addObject().put("id", b.path("id").asText()).put("name", b.path("name").asText());
                    }
                }
                return answer;
            }
        });
        server.on("customerAuth", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode m = server.merchant(req.get("customerNo"));
                String code = server.data.withObjectProperty("verifyCodes").path(String.valueOf(req.get("phoneNo"))).asText(null);
                boolean cardChange = "Y".equals(m.path("isOpenAuth").asText()) && "".equals(req.get("verifyCode"));
                if (!cardChange && (code == null || !code.equals(req.get("verifyCode")))) {
                    throw new PlatformServer.Refusal("53", "验证码错误");
                }
                server.data.withObjectProperty("verifyCodes").remove(String.valueOf(req.get("phoneNo")));
                m.put("legalPerson", req.get("legalPerson")).put("identityNo", req.get("idendityNo")).put("isOpenAuth", "Y");
                ObjectNode card = m.withObjectProperty("settleAccount");
                card.put("bankAccountName", req.get("bankAccountName") != null ? req.get("bankAccountName") : req.get("legalPerson"));
                card.put("bankAccountNo", req.get("bankAccountNo") != null ? req.get("bankAccountNo") : req.get("pan"));
                if (req.get("bankCode") != null) {
                    card.put("bankCode", req.get("bankCode")).put("openBankName", req.get("openBankName"))
                            .put("alliedBankCode", req.get("alliedBankCode")).put("province", req.get("province")).put("city", req.get("city"));
                }
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                for (Map.Entry<String, String> f : req.fields.entrySet()) {
                    answer.put(f.getKey(), f.getValue());
                }
                return answer;
            }
        });
        server.on("bindSettleAccount", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode m = server.merchant(req.get("customerNo"));
                ObjectNode bank = server.find("banks", "bankCode", req.get("bankCode"));
                if (bank == null || req.get("bankAccountNo") == null || req.get("bankAccountNo").length() < 12) {
                    throw new PlatformServer.Refusal("53", "银行卡信息有误");
                }
                ObjectNode card = m.putObject("settleAccount");
                card.put("bankAccountName", req.get("bankAccountName")).put("bankAccountNo", req.get("bankAccountNo"))
                        .put("bankCode", req.get("bankCode")).put("openBankName", req.get("openBankName") == null ? bank.path("bankName").asText() : req.get("openBankName"))
                        .put("alliedBankCode", req.get("alliedBankCode") == null ? "" : req.get("alliedBankCode"))
                        .put("effTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("province", req.get("province")).put("city", req.get("city"));
                m.put("isBindAcc", "Y");
                return PlatformServer.JSON.createObjectNode();
            }
        });
        server.on("identityNoAuth", upload(server, "isIdAuth", 3));
        server.on("businessLicenseAuth", upload(server, "isBlAuth", 1));
        server.on("registeCustomer", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode m = server.merchant(req.get("customerNo"));
                String code = server.data.withObjectProperty("verifyCodes").path(String.valueOf(req.get("phoneNo"))).asText(null);
                if (code == null || !code.equals(req.get("verifyCode"))) {
                    throw new PlatformServer.Refusal("53", "验证码错误");
                }
                m.withArray("creditCards").addObject().put("pan", req.get("pan")).put("effectDate", req.get("effectDate"))
                        .put("phoneNo", req.get("phoneNo"));
                return PlatformServer.JSON.createObjectNode();
            }
        });
    }

    /** An upload call: keeps the request's photos under data.uploads.{customerNo}.{file}, sets the flag to WAIT_AUDIT. */
    private static PlatformServer.Call upload(final PlatformServer server, final String flag, final int photos) {
        return new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode m = server.merchant(req.customerNo);
                if (req.files.size() < photos) {
                    throw new PlatformServer.Refusal("01", "请上传全部照片");
                }
                ObjectNode kept = server.data.withObjectProperty("uploads").putObject(req.customerNo + "/" + req.transInterface);
                for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                    kept.put(f.getKey(), f.getValue());
                }
                m.put(flag, "WAIT_AUDIT");
                return PlatformServer.JSON.createObjectNode();
            }
        };
    }
}
