/*
 * Sends XML-RPC method calls over HTTP POST and turns the answer back into Java values. Each call
 * builds the request text with buildRequest and toTyped, posts it in Call.execute, and decodes the
 * body with parseResponse and parseValue. call blocks the caller and cannot be cancelled.
 * callAsync runs each call on its own daemon thread and keeps it in running until it ends; cancel
 * sets the call's flag and disconnects it. Ids come from a counter shared by every client in the
 * process.
 */
package com.bradetro.videoplayer.xml.axmlrpc;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.videoplayer.xml.axmlrpc.xmlcreator.XmlElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small XML-RPC client over HttpURLConnection.
 * <p>
 * Parameters: String, Integer/Short/Byte (int), Long (i8), Boolean, Double/Float (double), Date
 * (dateTime.iso8601), byte[] (base64), Map (struct, e.g. a fastjson JSONObject), Collection or
 * array (array), null (nil). Answers come back the same way, except that structs are fastjson
 * JSONObjects and arrays JSONArrays. A value without a type tag is a string, as the XML-RPC
 * specification says.
 */
public class XMLRPCClient {

    /**
     * Used for both connect and read, so a silent server fails a call after 30 seconds of waiting
     * at either step.
     */
    private static final int TIMEOUT = 30000;
    /**
     * No zone suffix is written or read; both directions use UTC, so new Date(0) becomes
     * "19700101T00:00:00".
     */
    private static final String DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";

    /**
     * Static, so ids are unique across all clients; starting at 1 keeps them apart from the 0 used
     * by blocking calls.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final URL url;
    /**
     * Only async calls live here, from callAsync until their thread ends; concurrent because
     * worker threads remove entries while other threads cancel.
     */
    private final Map<Long, Call> running = new ConcurrentHashMap<>();

    /**
     * flags are the caller's option bits; this client has no options, so they change nothing.
     */
    public XMLRPCClient(URL url, int flags) {
        this.url = url;
    }

    /**
     * Calls the method and waits for its result.
     */
    public Object call(String method, Object... params) throws XMLRPCException {
        // Runs on the calling thread, which on Android must not be the main thread; id 0 is never
        // put in running, so cancel cannot reach this call.
        return new Call(0).execute(method, params);
    }

    /**
     * Calls the method on a background thread and reports to the listener there. Returns the
     * call's id, as passed to the listener and accepted by cancel.
     */
    public long callAsync(final XMLRPCCallback listener, final String method, final Object... params) {
        final long id = NEXT_ID.getAndIncrement();
        final Call call = new Call(id);
        // Registered before the thread starts, so cancel with the returned id finds any call that
        // has not yet ended.
        running.put(id, call);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = call.execute(method, params);
                    // A call cancelled while its request was in flight ends here without reporting
                    // anything.
                    if (!call.canceled) {
                        listener.onResponse(id, result);
                    }
                } catch (XMLRPCServerException e) {
                    if (!call.canceled) {
                        listener.onServerError(id, e);
                    }
                } catch (XMLRPCException e) {
                    if (!call.canceled) {
                        listener.onError(id, e);
                    }
                } finally {
                    // Runs on every path, so finished calls do not pile up; after a cancel the
                    // entry is already gone and this does nothing.
                    running.remove(id);
                }
            }
        }, "xmlrpc-" + id);
        // A daemon thread does not keep the JVM alive while a call is still waiting.
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /**
     * Stops a call started with callAsync: its connection is closed and its listener is not
     * called any more. Nothing happens for an id that already finished.
     */
    public void cancel(long id) {
        Call call = running.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * One request and its answer.
     */
    private class Call {
        private final long id;
        /**
         * Volatile because cancel sets it on one thread and the worker reads it on another.
         */
        private volatile boolean canceled = false;
        /**
         * Written by the worker once the connection exists and read by cancel, so cancel can close
         * a request already under way.
         */
        private volatile HttpURLConnection connection;

        Call(long id) {
            this.id = id;
        }

        void cancel() {
            // The flag is set before disconnecting; if the connection does not exist yet, execute
            // sees the flag right after opening it.
            canceled = true;
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }

        Object execute(String method, Object[] params) throws XMLRPCException {
            if (url == null) {
                throw new XMLRPCException("No server address");
            }
            // Built before any connection, so an unsupported parameter fails without network
            // traffic.
            byte[] body = buildRequest(method, params).getBytes(StandardCharsets.UTF_8);
            byte[] answer;
            try {
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                // Published before the flag check: a cancel in the gap either finds this
                // connection and closes it, or has already set the flag that the next line reads.
                connection = http;
                if (canceled) {
                    http.disconnect();
                    throw new XMLRPCException("Call " + id + " canceled");
                }
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setDoInput(true);
                http.setConnectTimeout(TIMEOUT);
                http.setReadTimeout(TIMEOUT);
                http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                http.setRequestProperty("User-Agent", "aXMLRPC");
                // The length is known in advance, so the body is streamed with a Content-Length
                // instead of being buffered or chunked.
                http.setFixedLengthStreamingMode(body.length);
                OutputStream out = http.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
                int status = http.getResponseCode();
                // Only 200 counts as success; XML-RPC reports faults inside a 200 answer, and
                // parseResponse finds them.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new XMLRPCException("The server answered with HTTP status " + status);
                }
                answer = readAll(http.getInputStream());
            } catch (IOException e) {
                // Disconnecting from cancel makes the blocked read fail with an IOException, which
                // is reported as a cancellation rather than as a network error.
                throw new XMLRPCException(canceled ? "Call " + id + " canceled" : e.getMessage(), e);
            } finally {
                // Closes the connection on every path, the HTTP status failure included.
                HttpURLConnection current = connection;
                if (current != null) {
                    current.disconnect();
                }
            }
            // Parsing works on bytes already read, after the connection is closed.
            return parseResponse(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads 8 KiB at a time until end of stream; the stream is closed even when a read
            // fails.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    // ---- request ----

    static String buildRequest(String method, Object[] params) throws XMLRPCException {
        XmlElement methodCall = new XmlElement("methodCall");
        XmlElement methodName = new XmlElement("methodName");
        methodName.setContent(escape(method));
        methodCall.addChildren(methodName);
        // With null or empty params the request has no params element at all.
        if (params != null && params.length > 0) {
            XmlElement paramsElement = new XmlElement("params");
            for (Object param : params) {
                XmlElement paramElement = new XmlElement("param");
                paramElement.addChildren(toValue(param));
                paramsElement.addChildren(paramElement);
            }
            methodCall.addChildren(paramsElement);
        }
        // The XML declaration is prepended to the string form of the methodCall tree.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + methodCall;
    }

    private static XmlElement toValue(Object object) throws XMLRPCException {
        XmlElement value = new XmlElement("value");
        value.addChildren(toTyped(object));
        return value;
    }

    private static XmlElement toTyped(Object object) throws XMLRPCException {
        // null becomes an empty nil element.
        if (object == null) {
            return new XmlElement("nil");
        }
        if (object instanceof String || object instanceof Character) {
            return leaf("string", escape(object.toString()));
        }
        // Example: Integer 5 becomes an int element holding "5", while Long 5 becomes an i8
        // element.
        if (object instanceof Integer || object instanceof Short || object instanceof Byte) {
            return leaf("int", object.toString());
        }
        if (object instanceof Long) {
            return leaf("i8", object.toString());
        }
        if (object instanceof Boolean) {
            // Booleans go out as "1" and "0".
            return leaf("boolean", ((Boolean) object) ? "1" : "0");
        }
        if (object instanceof Double || object instanceof Float) {
            return leaf("double", object.toString());
        }
        if (object instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return leaf("dateTime.iso8601", format.format((Date) object));
        }
        // Tested before the general array branch so byte arrays go out as base64 rather than as an
        // array of ints; NO_WRAP keeps the text on one line.
        if (object instanceof byte[]) {
            return leaf("base64", Base64.encodeToString((byte[]) object, Base64.NO_WRAP));
        }
        if (object instanceof Map) {
            XmlElement struct = new XmlElement("struct");
            // Keys are turned into text with String.valueOf, so a key such as 3 becomes the member
            // name "3"; values recurse through toValue.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                XmlElement member = new XmlElement("member");
                XmlElement name = new XmlElement("name");
                name.setContent(escape(String.valueOf(entry.getKey())));
                member.addChildren(name);
                member.addChildren(toValue(entry.getValue()));
                struct.addChildren(member);
            }
            return struct;
        }
        if (object instanceof Collection || object.getClass().isArray()) {
            XmlElement array = new XmlElement("array");
            XmlElement data = new XmlElement("data");
            if (object instanceof Collection) {
                for (Object item : (Collection<?>) object) {
                    data.addChildren(toValue(item));
                }
            } else {
                // Reflection covers primitive arrays too: an int[] of 1 and 2 gives two int
                // values, since Array.get boxes each element.
                int length = Array.getLength(object);
                for (int i = 0; i < length; i++) {
                    data.addChildren(toValue(Array.get(object, i)));
                }
            }
            array.addChildren(data);
            return array;
        }
        // Any other type, for example a plain Object, stops the whole request before it is sent.
        throw new XMLRPCException("Cannot send a " + object.getClass().getName() + " over XML-RPC");
    }

    private static XmlElement leaf(String type, String content) {
        XmlElement element = new XmlElement(type);
        element.setContent(content);
        return element;
    }

    /**
     * XmlElement writes content as given, so text is escaped here.
     */
    private static String escape(String text) {
        // Each character is replaced on its own, so text that already contains entities is escaped
        // again; apostrophes are left as they are, which element content permits.
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    // ---- response ----

    static Object parseResponse(byte[] answer) throws XMLRPCException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            // Entity references are kept as nodes rather than being expanded.
            factory.setExpandEntityReferences(false);
            try {
                // An answer has no business declaring a DTD; refusing it keeps external entities
                // from being fetched. Not every parser knows the feature.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new ByteArrayInputStream(answer));
        } catch (Exception e) {
            throw new XMLRPCException("The answer is not valid XML", e);
        }
        Element root = document.getDocumentElement();
        // Any other root, such as an HTML page served with status 200, is rejected here.
        if (root == null || !"methodResponse".equals(root.getNodeName())) {
            throw new XMLRPCException("The answer has no methodResponse");
        }
        Element fault = firstChild(root, "fault");
        // Example: a fault struct with faultCode 4 and faultString "Too many parameters" is thrown
        // with that text and code 4; a faultCode sent as a string is not a Number and leaves the
        // code at 0.
        if (fault != null) {
            Element value = firstChild(fault, "value");
            Object faultValue = value == null ? null : parseValue(value);
            String faultString = "Server fault";
            int faultCode = 0;
            if (faultValue instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) faultValue;
                Object string = map.get("faultString");
                Object code = map.get("faultCode");
                if (string != null) {
                    faultString = string.toString();
                }
                if (code instanceof Number) {
                    faultCode = ((Number) code).intValue();
                }
            }
            throw new XMLRPCServerException(faultString, faultCode);
        }
        // Only the first param's value is returned; any further params are ignored.
        Element params = firstChild(root, "params");
        Element param = params == null ? null : firstChild(params, "param");
        Element value = param == null ? null : firstChild(param, "value");
        if (value == null) {
            throw new XMLRPCException("The answer holds no value");
        }
        return parseValue(value);
    }

    private static Object parseValue(Element value) throws XMLRPCException {
        // Looks at element children only, so whitespace text around the type element does not hide
        // it.
        Element typed = firstElement(value);
        if (typed == null) {
            // No type tag: the text is a string.
            return value.getTextContent();
        }
        String type = typed.getNodeName();
        String text = typed.getTextContent();
        try {
            switch (type) {
                case "string":
                    return text;
                case "i4":
                case "int":
                    // Numbers, dates, booleans and base64 are trimmed, but a string keeps its text
                    // exactly.
                    return Integer.parseInt(text.trim());
                case "i8":
                    return Long.parseLong(text.trim());
                case "boolean":
                    // "1" and any case of "true" give true; everything else, including "0" or an
                    // empty value, gives false.
                    return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
                case "double":
                    return Double.parseDouble(text.trim());
                case "nil":
                    return null;
                case "base64":
                    return Base64.decode(text.trim(), Base64.DEFAULT);
                case "dateTime.iso8601": {
                    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return format.parse(text.trim());
                }
                case "struct": {
                    // An ordered JSONObject keeps members in document order; a repeated name keeps
                    // its last value, and a member without a name or value is skipped.
                    JSONObject struct = new JSONObject(true);
                    NodeList members = typed.getChildNodes();
                    for (int i = 0; i < members.getLength(); i++) {
                        Node node = members.item(i);
                        if (node instanceof Element && "member".equals(node.getNodeName())) {
                            Element name = firstChild((Element) node, "name");
                            Element memberValue = firstChild((Element) node, "value");
                            if (name != null && memberValue != null) {
                                struct.put(name.getTextContent(), parseValue(memberValue));
                            }
                        }
                    }
                    return struct;
                }
                case "array": {
                    JSONArray array = new JSONArray();
                    // An array without a data element comes back empty; children of data that are
                    // not value elements are skipped.
                    Element data = firstChild(typed, "data");
                    if (data != null) {
                        NodeList values = data.getChildNodes();
                        for (int i = 0; i < values.getLength(); i++) {
                            Node node = values.item(i);
                            if (node instanceof Element && "value".equals(node.getNodeName())) {
                                array.add(parseValue((Element) node));
                            }
                        }
                    }
                    return array;
                }
                default:
                    // An unknown type fails the whole answer, not just that value.
                    throw new XMLRPCException("Unknown XML-RPC type " + type);
            }
        } catch (NumberFormatException | ParseException e) {
            // Example: an int element holding "abc" gives the message "Bad int value: abc".
            throw new XMLRPCException("Bad " + type + " value: " + text, e);
        }
    }

    private static Element firstChild(Element parent, String name) {
        // Looks only at direct children, unlike getElementsByTagName, so an element of the same
        // name deeper in the tree is never picked.
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        // Returns the first element whatever its name, skipping text and comment nodes.
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }
}
