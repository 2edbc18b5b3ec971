/*
 * Builds one request to HttpSender.URL. The constructor stores the method and the first parameter,
 * transInterface; addTextParameter appends more in insertion order. doSend uses a query string for
 * GET and a urlencoded body for POST. doPost always sends a multipart POST, with the text fields
 * first and the image parts after them. Each call opens its own connection with 30-second
 * timeouts, reads the whole reply as UTF-8 and then disconnects.
 */
package com.dallevex.common.utils;

import com.dallevex.common.HttpSender;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与平台服务器通讯：GET 以查询串发送参数，POST 以表单发送，doPost 以 multipart 带上图片
 */
public class HttpPostUtil {

    public enum HttpMethod {
        GET, POST
    }

    private HttpMethod method;
    /**
     * LinkedHashMap keeps insertion order, so transInterface always comes first. Adding an
     * existing name replaces its value but keeps its original position.
     */
    private Map<String, String> textParams = new LinkedHashMap<String, String>();

    public HttpPostUtil(HttpMethod method, String transInterface) {
        this.method = method;
        addTextParameter("transInterface", transInterface);
    }

    public void addTextParameter(String name, String value) {
        textParams.put(name, value);
    }

    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : textParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** 发送请求，返回应答文本 */
    public String doSend() throws Exception {
        // The method chosen at construction decides the transport here; doPost does not look at
        // it.
        if (method == HttpMethod.GET) {
            return read(connect(HttpSender.URL + "?" + encodeParams()));
        }
        HttpURLConnection conn = open("application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(encodeParams().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /** 以 multipart/form-data 发送参数与文件（file1..file3） */
    public String doPost(HashMap<String, byte[]> files) throws Exception {
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection conn = open("multipart/form-data; boundary=" + boundary);
        // The whole multipart body is built in memory first and then written to the connection in
        // one go.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : textParams.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        // Each map key names both the form field and the file, e.g. key file1 is sent with
        // filename file1.jpg and type image/jpeg.
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            body.write(e.getValue());
            body.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends with -- to mark that no parts follow.
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
        return read(conn);
    }

    private HttpURLConnection open(String contentType) throws Exception {
        HttpURLConnection conn = connect(HttpSender.URL);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private HttpURLConnection connect(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both connecting and reading time out after 30 seconds.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private String read(HttpURLConnection conn) throws Exception {
        // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply reaches the caller
        // as an exception rather than as text.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // The connection is disconnected only after the whole body has been read.
        conn.disconnect();
        return bos.toString("UTF-8");
    }
}
