/*
 * Stand-in for the platform server's login call (part of the PlatformServer stand-in):
 * operatorLogin checks the username and password against the merchants of seed.json.
 */
package platform;

import com.fasterxml.jackson.databind.node.ObjectNode;

class LoginCalls {

    static void register(final PlatformServer server) {
        server.on("operatorLogin", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode merchant = server.find("merchants", "username", req.get("username"));
                if (merchant == null || !merchant.path("password").asText().equals(req.get("password"))) {
                    throw new PlatformServer.Refusal("01", "用户名或密码错误");
                }
                ObjectNode answer = merchant.deepCopy();
                answer.remove("username");
                answer.remove("password");
                return answer;
            }
        });
    }
}
