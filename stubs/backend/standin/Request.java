/*
 * One request to the backend stand-in: its path and its fields, from the query string and from a
 * form-urlencoded or multipart/form-data body (file parts are kept as bytes).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    private final String path;
    private final Map<String, String> params = StandIn.newParams();
    private final Map<String, byte[]> files = new HashMap<>();

    Request(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath();
        StandIn.parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else {
            StandIn.parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    public String path() {
        return path;
    }

    /** The field's value, or "" when the app did not send it. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The bytes of a multipart file part, or null. */
    public byte[] file(String part) {
        return files.get(part);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
