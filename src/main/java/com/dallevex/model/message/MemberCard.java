/*
 * Wraps a list of member card details in a public field that the accessors merely mirror.
 */
package com.dallevex.model.message;

import java.util.List;

public class MemberCard {
    public List<MemberCardDetail> list;

    public List<MemberCardDetail> getList() {
        return list;
    }

    public void setList(List<MemberCardDetail> list) {
        this.list = list;
    }
}
