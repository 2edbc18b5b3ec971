/*
 * Holds a list of BindPosDetail records behind a plain getter and setter.
 */
package com.dallevex.activity;

import java.util.List;

public class BindPos {
	List<BindPosDetail> list;

	public List<BindPosDetail> getList() {
		return list;
	}

	public void setList(List<BindPosDetail> list) {
		this.list = list;
	}

}
