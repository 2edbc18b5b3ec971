/*
 * Stand-in for the payment platform's server (the host in HttpSender.URL) and for its content
 * hosts (the home shell's news texts and ad image under /image/..., the avatars of
 * showImg.action). A small HTTP server on 127.0.0.1 that the app reaches through the JVM's proxy
 * setting (http.proxyHost/http.proxyPort), so the app's URLs stay as the code names them.
 * It reads the app's request as RequestParamsUtil writes it (requestData DES-encrypted, mac an
 * HMAC-MD5 of the plain "k=v&k=v" text), dispatches on transInterface and answers ResultData JSON
 * with the answer encrypted into responseData. Its data is held in memory, loaded from seed.json.
 */
package platform;

import com.dallevex.common.utils.DesUtil;
import com.dallevex.common.utils.EncodeUtil;
import com.dallevex.common.utils.Md5Util;
import com.dallevex.common.utils.RequestParamsUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PlatformServer {

    /** One platform call: returns the answer (any Jackson-writable object) or throws Refusal. */
    public interface Call {
        Object answer(Request req) throws Refusal;
    }

    /** A refused call: a non-"00" responseCode with its responseInfo. */
    public static class Refusal extends Exception {
        public final String code;

        public Refusal(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** A decoded request: the plain requestData fields, the uploaded files, the sender. */
    public static class Request {
        public final String transInterface;
        public final String customerNo;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;

        Request(String transInterface, String customerNo, Map<String, String> fields, Map<String, byte[]> files) {
            this.transInterface = transInterface;
            this.customerNo = customerNo;
            this.fields = fields;
            this.files = files;
        }

        public String get(String name) {
            return fields.get(name);
        }
    }

    public static final ObjectMapper JSON = new ObjectMapper();
    /** The platform's data, loaded from seed.json; calls read and change it. */
    public final ObjectNode data;
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private HttpServer http;

    public PlatformServer() {
        try {
            data = (ObjectNode) JSON.readTree(PlatformServer.class.getResourceAsStream("seed.json"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        LoginCalls.register(this);
        AccountCalls.register(this);
        HomeCalls.register(this);
        DCalls.register(this);
        FCalls.register(this);
        BCalls.register(this);
        CCalls.register(this);
        ECalls.register(this);
        GCalls.register(this);
    }

    /** Adds (or replaces) the handler of one transInterface. */
    public void on(String transInterface, Call call) {
        calls.put(transInterface, call);
    }

    /** Starts a new server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static PlatformServer start() throws IOException {
        final PlatformServer server = new PlatformServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                server.serve(ex);
            }
        });
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The element of the array data[list] whose field equals value, or null. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode n : data.withArray(list)) {
            if (value != null && value.equals(n.path(field).asText(null))) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** The merchant of that customerNo; refuses "01" if there is none. */
    public ObjectNode merchant(String customerNo) throws Refusal {
        ObjectNode merchant = find("merchants", "customerNo", customerNo);
        if (merchant == null) {
            throw new Refusal("01", "商户不存在");
        }
        return merchant;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.endsWith("/showImg.action")) {
            String query = ex.getRequestURI().getQuery();
            file(ex, "content/" + query.substring(query.indexOf("fileName=") + 9));
        } else if (path.endsWith("/createQrCode.action")) {
            byte[] png = GCalls.referralQr(this, ex.getRequestURI().getQuery());
            reply(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
        } else if (path.endsWith("/wechatQrCode.action")) {
            byte[] png = CCalls.orderQr(this, ex.getRequestURI().getQuery());
            reply(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
        } else if (path.startsWith("/image/")) {
            file(ex, "content" + path);
        } else if (path.endsWith("/interface.action")) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                form(ex.getRequestURI().getRawQuery(), params);
                form(new String(body, "UTF-8"), params);
            }
            reply(ex, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(dispatch(params, files)));
        } else {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> dispatch(Map<String, String> params, Map<String, byte[]> files) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        try {
            byte[] plainBytes = EncodeUtil.hexStringToByte(DesUtil.desDecrypt(params.get("requestData"), ""));
            int n = plainBytes.length;
            while (n > 0 && plainBytes[n - 1] == 0) {
                n--;
            }
            String plain = new String(plainBytes, 0, n, "UTF-8");
            if (!Md5Util.hmacSign(plain, "").equalsIgnoreCase(params.get("mac"))) {
                throw new Refusal("A0", "报文校验失败");
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            Call call = calls.get(params.get("transInterface"));
            if (call == null) {
                throw new Refusal("99", "不支持的交易");
            }
            Object answer = call.answer(new Request(params.get("transInterface"), params.get("customerNo"), fields, files));
            byte[] json = JSON.writeValueAsBytes(answer);
            result.put("responseCode", "00");
            result.put("responseInfo", "成功");
            result.put("responseData", EncodeUtil.bytesToHexString(
                    DesUtil.desEncrypt(new byte[8], RequestParamsUtil.fillTo8Multiple(json), new byte[0])));
        } catch (Refusal r) {
            result.put("responseCode", r.code);
            result.put("responseInfo", r.getMessage());
            // a refusal carries an empty answer: the app decodes responseData before it reads the code
            result.put("responseData", "");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("responseCode", "96");
            result.put("responseInfo", "系统错误");
        }
        return result;
    }

    /** A 300 x 300 PNG of the QR code of the text. */
    static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < qr.getWidth(); x++) {
                for (int y = 0; y < qr.getHeight(); y++) {
                    image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        InputStream in = name.contains("..") ? null : PlatformServer.class.getResourceAsStream(name);
        if (in == null) {
            reply(ex, 404, "text/plain", new byte[0]);
        } else {
            reply(ex, 200, name.endsWith(".txt") ? "text/plain;charset=UTF-8" : "image/" + name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), readAll(in));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void form(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(b, delim, 0);
        while (pos >= 0 && b[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            int head = indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String headers = new String(b, start, head - start, "ISO-8859-1");
            int n = headers.indexOf("name=\"") + 6;
            String name = headers.substring(n, headers.indexOf('"', n));
            byte[] content = Arrays.copyOfRange(b, head + 4, next);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, "UTF-8"));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
