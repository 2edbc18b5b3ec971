/*
 * Mutable pair of a branch's interbank number, kept in id as a string, and its branch name.
 */
package com.dallevex.model.message;

/**
 * 支行
 */
public class Pages {
    /** 联行号 */
    private String id;
    /** 支行名称 */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
