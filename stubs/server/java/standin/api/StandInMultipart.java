/*
 * Part of the stand-in API server (see StandInApiServer): reads a module call sent as a multipart
 * body (http.HttpUploadRequest: the part "data" holds the URL-encoded JSON of the fields, "appid"
 * the app's id, each file its own part). The fields become the call's params; each file part is
 * added under its part name as a Part (its file name and bytes).
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class StandInMultipart {

    /** A file sent in a part. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private StandInMultipart() {
    }

    /** The call's params from a body of the given Content-Type ("multipart/form-data; boundary=..."). */
    static JSONObject parse(String contentType, byte[] body) throws UnsupportedEncodingException {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            if (piece.trim().startsWith("boundary=")) {
                boundary = piece.trim().substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new IllegalArgumentException("no multipart boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject params = new JSONObject();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // A part: CRLF, headers, an empty line, the content, CRLF before the next delimiter.
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                params.put(name, new Part(URLDecoder.decode(fileName, "UTF-8"), content));
            } else if ("data".equals(name)) {
                String json = URLDecoder.decode(new String(content, StandardCharsets.UTF_8), "UTF-8");
                params.putAll(JSON.parseObject(json));
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return params;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int from = headers.indexOf(marker);
        if (from < 0) {
            marker = ";" + key + "=\"";
            from = headers.indexOf(marker);
        }
        if (from < 0) {
            return null;
        }
        from += marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
