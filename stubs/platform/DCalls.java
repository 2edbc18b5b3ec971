/*
 * Stand-in for the platform server's order and money-bag calls (part of the PlatformServer
 * stand-in): orderQuery (one day's POS orders of a status), orderDetail (one POS order),
 * accountHistoryQuery (the account's history entries, by day and account type), withdraw (checks
 * the balance and the account type's rule in data.withdrawRules, lowers that balance in
 * data.accounts, marks the coupon it names used, records the withdrawal and a history entry),
 * withdrawQuery (the withdrawals made in a time span) and couponQuery (the merchant's coupons).
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hooks one handler per call name onto the server, each reading the request's fields and searching
 * the shared JSON arrays in server.data. Any request it cannot serve ends in a Refusal with code
 * "01" and a message. withdraw is the only handler that writes: it appends to withdrawals and
 * accountHistory, which withdrawQuery and accountHistoryQuery read later, and it lowers balances
 * in accounts. TYPES, type and rule turn an account type code into its balance field, display name
 * and withdrawal limits.
 */
class DCalls {

    /** Account type code → the accountInfo balance field it draws on, and its name in the history. */
    private static final String[][] TYPES = {
            {"T0", "balanceT0", "T+0"}, {"T1", "balanceT1", "T+1"}, {"D0", "balanceD0", "D+0"},
            {"CM", "balanceComm", "佣金账户"}, {"WECHAT", "balanceWechat", "微信账户"}, {"MEMBER", "balanceMember", "会员账户"}};

    static void register(final PlatformServer server) {
        server.on("orderQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                // The day and status filtering is shared with HomeCalls, here over data.orders,
                // the card payments that CCalls' purchase records once approved.
                return HomeCalls.dayOrders(server, "orders", req);
            }
        });
        server.on("orderDetail", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode order = server.find("orders", "orderId", req.get("orderId"));
                if (order == null) {
                    throw new PlatformServer.Refusal("01", "订单不存在");
                }
                // The answer is a copy, so the stored status keeps its code while the answer shows
                // a label.
                ObjectNode answer = order.deepCopy();
                String status = order.path("status").asText();
                // SUCCESS gives 成功, INIT gives 失败, and any other code, including a missing one,
                // gives 已撤销.
                answer.put("status", "SUCCESS".equals(status) ? "成功" : "INIT".equals(status) ? "失败" : "已撤销");
                return answer;
            }
        });
        server.on("accountHistoryQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                // A missing or empty accountType matches entries of every type.
                String type = req.get("accountType") == null ? "" : req.get("accountType");
                for (JsonNode h : server.data.withArray("accountHistory")) {
                    // transTime has the form yyyy-MM-dd HH:mm:ss, so a yyyy-MM-dd transDate
                    // matches every entry of that day by prefix.
                    if (h.path("accountId").asText().equals(req.get("accountId"))
                            && h.path("transTime").asText().startsWith(req.get("transDate"))
                            && (type.isEmpty() || type.equals(h.path("accountType").asText()))) {
                        // The copy's code is swapped for its history name, so T1 reads T+1. A
                        // stored code that is not in TYPES makes type throw, which refuses the
                        // whole query.
                        list.add(((ObjectNode) h.deepCopy()).put("accountType", type(h.path("accountType").asText())[2]));
                    }
                }
                return answer;
            }
        });
        server.on("withdraw", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode account = server.find("accounts", "accountId", req.get("accountId"));
                if (account == null) {
                    throw new PlatformServer.Refusal("01", "账户不存在");
                }
                // The type is checked before the rule and the amount, so an unknown code is
                // refused as 账户类型错误 even when the amount is also bad.
                String[] type = type(req.get("accountType"));
                ObjectNode rule = rule(server, req.get("accountType"));
                BigDecimal amount;
                try {
                    // RuntimeException covers both a missing amount (null) and text that is not a
                    // number.
                    amount = new BigDecimal(req.get("amount"));
                } catch (RuntimeException e) {
                    throw new PlatformServer.Refusal("01", "提现金额错误");
                }
                // A missing balance field counts as 0, so any positive amount is then refused.
                BigDecimal balance = new BigDecimal(account.path(type[1]).asText("0"));
                // The whole balance may be drawn: with balance 100, an amount of 100 passes and
                // 100.01 is refused, as is 0 or a negative amount.
                if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                    throw new PlatformServer.Refusal("01", "可提现余额不足");
                }
                // Both limits are inclusive, and they are checked only after the balance, so a
                // shortfall is reported first.
                if (amount.compareTo(new BigDecimal(rule.path("minAmount").asText())) < 0
                        || amount.compareTo(new BigDecimal(rule.path("maxAmount").asText())) > 0) {
                    throw new PlatformServer.Refusal("01", "提现金额超出限额");
                }
                // Both the type's balance and the total are lowered. With balanceT1 300, balance
                // 500 and amount 100, they become 200 and 400, stored as numbers rather than text.
                account.put(type[1], balance.subtract(amount));
                account.put("balance", new BigDecimal(account.path("balance").asText("0")).subtract(amount));
                // A coupon is marked only when it belongs to the account's merchant. An unknown
                // coupon or one owned by someone else is passed over without a refusal and does
                // not change the amount.
                ObjectNode coupon = server.find("coupons", "couponNo", req.get("couponCode"));
                if (coupon != null && coupon.path("customerNo").asText().equals(account.path("customerNo").asText())) {
                    coupon.put("status", "USED");
                }
                // One timestamp serves both records, so the withdrawal and its history entry carry
                // the same time.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                ObjectNode withdrawal = server.data.withArray("withdrawals").addObject()
                        .put("ownerId", account.path("customerNo").asText()).put("accountId", account.path("accountId").asInt())
                        .put("accountType", type[0]).put("amount", amount).put("status", "SUCCESS").put("createTime", now);
                // The history records money leaving the account, so a withdrawal of 100 shows as
                // -100.
                server.data.withArray("accountHistory").addObject()
                        .put("accountId", account.path("accountId").asInt()).put("accountType", type[0])
                        .put("description", "提现到结算卡").put("transTime", now).put("bizType", "提现").put("amount", amount.negate());
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                // The list holds only this withdrawal, as a copy.
                answer.putArray("list").add(withdrawal.deepCopy());
                return answer;
            }
        });
        server.on("withdrawQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                // Bounds are compared as digit strings, so 12:30:05 becomes 123005, and both
                // bounds are inclusive. A shorter bound is a prefix and sorts lower: a day-only
                // start admits all of that day, but a day-only end shuts that day out. A missing
                // start admits every time, while a missing end admits none.
                String start = digits(req.get("createTimeStart")), end = digits(req.get("createTimeEnd"));
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                ArrayNode list = answer.putArray("list");
                for (JsonNode w : server.data.withArray("withdrawals")) {
                    String time = digits(w.path("createTime").asText());
                    if (w.path("ownerId").asText().equals(req.get("ownerId"))
                            && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                        list.add(w.deepCopy());
                    }
                }
                return answer;
            }
        });
        server.on("couponQuery", new PlatformServer.Call() {
            public Object answer(PlatformServer.Request req) throws PlatformServer.Refusal {
                ObjectNode answer = PlatformServer.JSON.createObjectNode();
                // The merchant comes from the request's envelope, not from a field. A missing or
                // empty status lists coupons of every status.
                answer.put("customerNo", req.customerNo);
                ArrayNode list = answer.putArray("list");
                for (JsonNode c : server.data.withArray("coupons")) {
                    if (c.path("customerNo").asText().equals(req.customerNo)
                            && (req.get("status") == null || req.get("status").isEmpty() || req.get("status").equals(c.path("status").asText()))) {
                        list.add(c.deepCopy());
                    }
                }
                return answer;
            }
        });
    }

    /**
     * Refuses null and any code not listed in TYPES.
     */
    private static String[] type(String code) throws PlatformServer.Refusal {
        for (String[] t : TYPES) {
            if (t[0].equals(code)) {
                return t;
            }
        }
        throw new PlatformServer.Refusal("01", "账户类型错误");
    }

    private static ObjectNode rule(PlatformServer server, String accountType) throws PlatformServer.Refusal {
        // An account type with no entry in withdrawRules cannot be withdrawn from, whatever its
        // balance.
        ObjectNode rule = server.find("withdrawRules", "accountType", type(accountType)[0]);
        if (rule == null) {
            throw new PlatformServer.Refusal("01", "该账户不支持提现");
        }
        return rule;
    }

    private static String digits(String time) {
        // Null becomes "", which sorts before every time.
        return time == null ? "" : time.replaceAll("[^0-9]", "");
    }
}
