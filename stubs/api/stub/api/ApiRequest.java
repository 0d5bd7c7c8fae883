// Stand-in for the app's API server (site.example) used by the tests and the start; not the real service.
package stub.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parameters of one request: query string plus a form or multipart body; a key may repeat. */
final class ApiRequest {

    /** A missing or bad parameter, or any other refusal: becomes {"stateCode":code,"message":..}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded file of a multipart body. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    ApiRequest(HttpExchange ex) throws IOException {
        addEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) addMultipart(body, m.group(1));
        } else if (body.length > 0) {
            addEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** First value of a key, or null (an empty value counts as given). */
    String get(String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> all(String key) {
        List<String> v = params.get(key);
        return v == null ? Collections.<String>emptyList() : v;
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    /** A required text: missing or empty -> 501 "缺少参数：key". */
    String need(String key) {
        String v = get(key);
        if (v == null || v.trim().isEmpty()) throw new Refusal(501, "缺少参数：" + key);
        return v;
    }

    /** An optional integer: missing or empty -> null, not a number -> 501 "参数错误：key". */
    Integer integer(String key) {
        String v = get(key);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(501, "参数错误：" + key);
        }
    }

    int integer(String key, int otherwise) {
        Integer v = integer(key);
        return v == null ? otherwise : v;
    }

    int needInt(String key) {
        need(key);
        return integer(key);
    }

    private void add(String key, String value) {
        List<String> v = params.get(key);
        if (v == null) params.put(key, v = new ArrayList<>());
        v.add(value);
    }

    private void addEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Parts are "--boundary CRLF headers CRLF CRLF data CRLF", closed by "--boundary--". */
    private void addMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = NAME.matcher(head);
                Matcher filename = FILENAME.matcher(head);
                if (name.find()) {
                    if (filename.find()) {
                        if (data.length > 0) files.put(name.group(1), new Upload(filename.group(1), data));
                    } else {
                        add(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
