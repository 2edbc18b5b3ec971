/*
 * Public-field holder pairing a province's numeric code with its name.
 */
package com.dallevex.model;

/*
 * 省类
 */
public class ProvinceBean {
	public int provinceCode;
	public String provinceName;
}
