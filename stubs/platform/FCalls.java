/*
 * Stand-in for the platform server's credit, member-card and loan calls (part of the
 * PlatformServer stand-in): memberCardBind keeps a member card bound by a merchant (its own, under
 * the merchant's ID number, or another holder's, under the name and ID sent) in data.memberCards,
 * memberCardQuery lists the merchant's bound cards, applyCredit keeps a loan application in
 * data.creditApplications and answers it, updateWithdrawRule sets an account's settlement type
 * for one account type (account.settleTypes).
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

class FCalls {

    static void register(final PlatformServer server) {
        server.on("memberCardQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                server.merchant(req.get("customerNo"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode card : server.data.withArray("memberCards")) {
                    if (card.path("customerNo").asText().equals(req.get("customerNo"))) {
                        list.add(card.deepCopy());
                    }
                }
                return answer;
            }
        });
        server.on("memberCardBind", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode me = server.merchant(req.get("customerNo"));
                if (empty(req.get("bankCode"))) {
                    throw new PlatformServer.Refusal("01", "请选择开户行");
                }
                if (!req.get("bankAccountNo").matches("\\d{12,19}")) {
                    throw new PlatformServer.Refusal("01", "银行卡号格式错误");
                }
                for (JsonNode card : server.data.withArray("memberCards")) {
                    if (card.path("customerNo").asText().equals(req.get("customerNo"))
                            && card.path("bankName").asText().equals(req.get("bankAccountNo"))) {
                        throw new PlatformServer.Refusal("01", "该卡已绑定");
                    }
                }
                boolean other = req.fields.containsKey("idendityNo");
                server.data.withArray("memberCards").addObject()
                        .put("customerNo", req.get("customerNo"))
                        .put("identityNo", other ? req.get("idendityNo") : me.path("identityNo").asText())
                        .put("bankCode", req.get("bankCode"))
                        .put("bankAccountName", other ? req.get("legalPerson")
                                : me.path("settleAccount").path("bankAccountName").asText(me.path("customerName").asText()))
                        .put("bankName", req.get("bankAccountNo"))
                        .put("phoneNo", req.get("phoneNo"));
                return PlatformServer.JSON.createObjectNode();
            }
        });
        server.on("applyCredit", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode application = server.data.withArray("creditApplications").addObject()
                        .put("customerNo", req.customerNo)
                        .put("companyName", req.get("companyName"))
                        .put("organization", req.get("organization"))
                        .put("linkMan", req.get("linkman"))
                        .put("phoneNo", req.get("phoneNo"))
                        .put("email", req.get("email"))
                        .put("identityNo", req.get("identity"))
                        .put("remark", req.get("remark"));
                return application;
            }
        });
        server.on("updateWithdrawRule", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode account = server.find("accounts", "accountId", req.get("accountId"));
                if (account == null) {
                    throw new PlatformServer.Refusal("01", "账户不存在");
                }
                account.withObjectProperty("settleTypes").put(req.get("accountType"), req.get("settleType"));
                return PlatformServer.JSON.createObjectNode();
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
