/*
 * Builds a multipart/form-data body in memory and sends it through Volley. A caller subclasses it
 * and overrides getParams for the text fields and getDataParts for the files. getBody writes every
 * text part first and then every file part. Each part opens with a boundary line, and the body
 * closes with the final boundary. The reply is passed on unparsed, so the listener reads the
 * status code, headers and bytes itself.
 */
package com.fenbevex.gogym.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a multipart/form-data request: the text fields come from getParams() and the files from
 * getDataParts(), both overridden by the caller. The raw reply goes to the listener.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * The boundary is set once per request from the clock, so the header from getBodyContentType
     * and the delimiters written by getBody always carry the same text.
     */
    private final String boundary = "gogym" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts by form field name. None by default.
     */
    protected Map<String, DataPart> getDataParts() {
        return new HashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // getParams is the Volley hook for form fields. The base Request returns null, which
            // is why a request with no text fields writes no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    writeText(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A null value is sent as an empty field. The trailing CRLF ends the part
                    // before the next boundary line.
                    writeText(bos, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            Map<String, DataPart> data = getDataParts();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writeText(bos, TWO_HYPHENS + boundary + LINE_END);
                    // The file name goes into the header exactly as it was given to the DataPart.
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    writeText(bos, "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The file bytes are written raw. A DataPart never holds null content, so
                    // there is always an array to write, even if it is empty.
                    bos.write(part.getContent());
                    writeText(bos, LINE_END);
                }
            }
            // The closing delimiter is the boundary with two hyphens on both sides, for example
            // --gogym123--, and no part may follow it.
            writeText(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // No parsing is done: the whole NetworkResponse, with its status, headers and data,
        // reaches the listener unchanged.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * One file of the request: its name as sent and its bytes. The content type follows the file
     * name's extension.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content != null ? content : new byte[0];
            // guessContentTypeFromName looks only at the extension, so photo.jpg gives image/jpeg.
            // A name whose type cannot be guessed returns null and falls back to the generic
            // binary type.
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            this.type = guessed != null ? guessed : "application/octet-stream";
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
