/*
 * Mutable article bean with an id, title, outline, image address, body content and detail page
 * address. It implements Serializable, so an instance can travel in an Intent or Bundle extra, and
 * all of its fields are int or String.
 */
package com.dallevex.model.message;

import java.io.Serializable;

/**
 * 商学院文章
 */
public class KnowLedgeDetail implements Serializable {
    /** 文章id */
    private int id;
    /** 标题 */
    private String title;
    /** 概要 */
    private String outline;
    /** 图片地址 */
    private String imageUrl;
    /** 内容 */
    private String content;
    /** 详情网页地址 */
    private String contentUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * content and contentUrl are stored independently; nothing here keeps them in step.
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
