/*
 * Reads the resultStatus and result values once, in the constructor, and exposes them through two
 * getters.
 */
package com.dallevex.alipay;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"。字段以 ";" 后跟
 * "名称={" 分隔，值是 "{" 与该段最后一个 "}" 之间的文字，所以值里可以有 "{" "}"，也可以有后面不跟 "名称={" 的 ";"；memo 不读；缺少的字段为 null。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // The lookahead splits only at a ';' followed by name={. For example,
        // resultStatus={9000};memo={a;b};result={x} gives three parts, and the ';' inside memo
        // stays where it is.
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int start = part.indexOf("={");
            int end = part.lastIndexOf("}");
            // A part without ={, or without a '}' after it, is skipped; name={} gives an empty
            // value.
            if (start < 0 || end < start + 2) {
                continue;
            }
            String key = part.substring(0, start);
            String value = part.substring(start + 2, end);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    /** 结果码：9000 成功，8000 处理中，其他为失败 */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
