package com.dallevex.activity;

/**
 * One bound POS device of a bindPosQuery answer.
 */
public class BindPosDetail {
	/** 机具型号 */
	public String type;
	/** 机具序列号 */
	public String posSn;
}
