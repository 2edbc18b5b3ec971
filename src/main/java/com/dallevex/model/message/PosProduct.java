/*
 * Wraps a list of POS product details, returned by reference and null until set.
 */
package com.dallevex.model.message;

import java.util.ArrayList;

public class PosProduct {
    ArrayList<PosProductDetail> list;

    public ArrayList<PosProductDetail> getList() {
        return list;
    }

    public void setList(ArrayList<PosProductDetail> list) {
        this.list = list;
    }
}
