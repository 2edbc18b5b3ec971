package com.dallevex.model.enums;

/**
 * Actions on a POS order; the name is the label of the order's button.
 */
public enum OrderEvent {
    ORDER_CANCEL("取消订单"),
    ORDER_PAY("立即付款"),
    VIEW_LOGISTICS("查看物流"),
    CONFIRM_RECEIPT("确认收货"),
    ASK_EXCHANGE("申请换货");

    private String name;

    private OrderEvent(String name) {
        this.name = name;
    }

    /**
     * Returns the button label, not Enum.name(), which gives the constant's identifier.
     */
    public String getName() {
        return name;
    }
}
