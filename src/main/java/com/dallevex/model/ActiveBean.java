/*
 * Immutable pair of an int image value and a title string, both set once through the constructor.
 */
package com.dallevex.model;

/*
 * 首页活动：图片与标题
 */
public class ActiveBean {
	private int image;
	private String title;

	public ActiveBean(int image, String title) {
		this.image = image;
		this.title = title;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
