/*
 * Public-field holder for a city's code and name plus its province's code and name.
 */
package com.dallevex.model;

/*
 * 市类
 * */
public class CityBean {
	public long provinceCode;
	public long cityCode;
	public String provinceName;
	public String cityName;
}
