/*
 * Reads a whole text resource from a URL into a String through a 1024-char buffer. The stream is
 * closed in finally whether or not the read fails.
 */
package com.dallevex.common;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * 下载网络上的文本文件
 */
public class HttpDownloader {

    /** 返回 urlStr 的文本内容（UTF-8）；下载失败时返回已读到的部分，可能为空串 */
    public String download(String urlStr) {
        StringBuilder sb = new StringBuilder();
        Reader in = null;
        try {
            in = new InputStreamReader(new URL(urlStr).openStream(), "UTF-8");
            char[] buf = new char[1024];
            // Each read appends only the n chars it filled, so a short final read adds nothing
            // stale from the buffer.
            for (int n; (n = in.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }
}
