/*
 * Maps each order state to a code string, a display label and an index from 1 to 4; the static
 * lookups scan values() for a matching index and return null if none matches.
 */
package com.dallevex.model.enums;

public enum OrderState {
    WAIT_PAY("WAIT_PAY", "待支付", 1),
    PAY_SUCCESS("PAY_SUCCESS", "待发货", 2),
    DELIVERED("DELIVERED", "已发货", 3),
    COMPLETED("COMPLETED", "已完成", 4);

    private String status;
    private String name;
    private int index;

    private OrderState(String status, String name, int index) {
        this.status = status;
        this.name = name;
        this.index = index;
    }

    /**
     * For example, getStatus(3) gives "DELIVERED"; if setIndex makes two constants share an index,
     * the first one declared wins.
     */
    public static String getStatus(int index) {
        for (OrderState c : OrderState.values()) {
            if (c.getIndex() == index) {
                return c.status;
            }
        }
        return null;
    }

    public String getStatus() {
        return status;
    }

    public static String getName(int index) {
        for (OrderState c : OrderState.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * Returns the display label held in the field, not the constant identifier that Enum.name()
     * gives.
     */
    public String getName() {
        return name;
    }

    /**
     * Enum constants are shared single instances, so this changes the label that every caller and
     * getName(int) sees.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
