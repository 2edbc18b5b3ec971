/*
 * Read-only holder for an int image value, a price string and a type string; the class offers no
 * constructor arguments or setters to fill them.
 */
package com.dallevex.model;

/*
 * 商城商品：背景图片、价格与类型
 */
public class ShopProductBean {
	private int image;
	private String price;
	private String type;

	public int getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}
}
