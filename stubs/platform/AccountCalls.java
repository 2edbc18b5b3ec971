/*
 * Stand-in for the platform server's account calls (part of the PlatformServer stand-in):
 * createVerifyCode makes a random SMS code for a merchant's phone and keeps it in data.verifyCodes
 * (where a test reads it, as the SMS would reach the phone); forgetLoginPassword sets the new
 * password of the merchant whose phone the code was sent to; updatePassword changes a merchant's
 * password after checking the old one; customerInfo answers the merchant's profile.
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

class AccountCalls {

    static void register(final PlatformServer server) {
        server.on("createVerifyCode", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                if (server.find("merchants", "phoneNo", req.get("phoneNo")) == null) {
                    throw new PlatformServer.Refusal("01", "该手机号未注册");
                }
                String code = String.format("%06d", new Random().nextInt(1000000));
                server.data.withObjectProperty("verifyCodes").put(req.get("phoneNo"), code);
                return PlatformServer.JSON.createObjectNode();
            }
        });
        server.on("forgetLoginPassword", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                Iterator<Map.Entry<String, JsonNode>> codes = server.data.withObjectProperty("verifyCodes").properties().iterator();
                while (codes.hasNext()) {
                    Map.Entry<String, JsonNode> e = codes.next();
                    if (e.getValue().asText().equals(req.get("verifyCode"))) {
                        codes.remove();
                        server.find("merchants", "phoneNo", e.getKey()).put("password", req.get("passwordNew"));
                        return PlatformServer.JSON.createObjectNode();
                    }
                }
                throw new PlatformServer.Refusal("01", "验证码错误");
            }
        });
        server.on("updatePassword", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode merchant = server.find("merchants", "username", req.get("username"));
                if (merchant == null || !merchant.path("password").asText().equals(req.get("passwordOld"))) {
                    throw new PlatformServer.Refusal("01", "原密码错误");
                }
                merchant.put("password", req.get("passwordNew"));
                return PlatformServer.JSON.createObjectNode();
            }
        });
        server.on("customerInfo", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                String customerNo = req.get("customerNo");
                if (customerNo == null || customerNo.isEmpty()) {
                    customerNo = req.customerNo; // the request's envelope carries the merchant's number
                }
                ObjectNode answer = server.merchant(customerNo).deepCopy();
                answer.remove("username");
                answer.remove("password");
                return answer;
            }
        });
    }
}
