/*
 * Stand-in for the ELVORIA SDK's servers (in-app strategy, ad config, callback config, the
 * conversion endpoints and the stat endpoint), which can't be had here. Plain code written from
 * the SDK's loaders (MsgHttpLoader, LogHttpLoader); it is not the real service.
 */
package com.elvoria.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A loopback HTTP server that answers the SDK's posts.
 * <ul>
 * <li>JSON posts {"appid": ..., "data": AES} (MsgHttpLoader): the last path segment "tracking" or
 * "attribution" answers {"code":0,"data":{}}; any other answers {"code":0,"data":FILE} with FILE
 * the content of DATA-DIR/APPID/SEGMENT.json, or {"code":1,"msg":...} for an unknown appid or a
 * missing file.</li>
 * <li>Form posts to ".../analytics" (LogHttpLoader): answers "ok".</li>
 * </ul>
 * Every post is appended to the record file as one JSON line: "path", "appid", "body" (as
 * received), and for JSON posts "data" (decrypted, parsed when it is JSON), for form posts
 * "fields" (name to URL-decoded value) and "message" (the message field, parsed when it is JSON).
 * The record file is emptied when the server starts.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18650;
    /** The key MsgHttpLoader encrypts "data" with (AES/ECB/PKCS5Padding, Base64). */
    private static final String AES_KEY = "AES_KEY_16_CHARS";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final File recordFile;

    private StandInServer(HttpServer server, File dataDir, File recordFile) {
        this.server = server;
        this.dataDir = dataDir;
        this.recordFile = recordFile;
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "standin-server");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Starts a server on 127.0.0.1:port; throws a BindException when the port is taken. */
    public static StandInServer start(int port, File dataDir, File recordFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer standIn = new StandInServer(http, dataDir, recordFile);
        File parent = recordFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(recordFile.toPath(), new byte[0]);
        http.createContext("/", standIn::handle);
        http.setExecutor(standIn.executor);
        http.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Usage: StandInServer [port [data-dir [record-file]]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "example/server-data");
        File record = new File(args.length > 2 ? args[2] : "target/standin-posts.jsonl");
        start(port, data, record);
        System.out.println("stand-in server on http://127.0.0.1:" + port + " data " + data
                + " record " + record + " (Ctrl-C stops it)");
        // The server's dispatcher thread keeps the JVM running.
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String segment = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "text/plain", "POST only");
                return;
            }

            Map<String, Object> record = new LinkedHashMap<>();
            record.put("path", path);
            String answer;
            String type;
            if ("analytics".equals(segment)) {
                Map<String, Object> fields = parseForm(body);
                record.put("appid", fields.get("app_id"));
                record.put("body", body);
                record.put("fields", fields);
                if (fields.containsKey("message")) {
                    record.put("message", parseOrKeep((String) fields.get("message")));
                }
                answer = "ok";
                type = "text/plain; charset=UTF-8";
            } else {
                Object request = parseOrKeep(body);
                Map<?, ?> fields = request instanceof Map ? (Map<?, ?>) request : new LinkedHashMap<>();
                String appid = fields.get("appid") instanceof String ? (String) fields.get("appid") : null;
                record.put("appid", appid);
                record.put("body", body);
                if (fields.get("data") instanceof String) {
                    try {
                        record.put("data", parseOrKeep(decrypt((String) fields.get("data"))));
                    } catch (GeneralSecurityException | IllegalArgumentException e) {
                        record.put("data_error", e.toString());
                    }
                }
                answer = "tracking".equals(segment) || "attribution".equals(segment)
                        ? "{\"code\":0,\"data\":{}}" : lookup(appid, segment);
                type = "application/json; charset=UTF-8";
            }
            record(record);
            respond(exchange, 200, type, answer);
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain", e.toString());
        }
    }

    /** The answer for appid's data named segment: the data file, or code 1 with a msg. */
    private String lookup(String appid, String segment) throws IOException {
        Map<String, Object> failure = new LinkedHashMap<>();
        failure.put("code", 1);
        if (appid == null || appid.isEmpty() || !new File(dataDir, appid).isDirectory()) {
            failure.put("msg", "unknown appid: " + appid);
            return Json.write(failure);
        }
        File file = new File(new File(dataDir, appid), segment + ".json");
        if (!file.isFile()) {
            failure.put("msg", "no " + segment + " data for appid " + appid);
            return Json.write(failure);
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        return "{\"code\":0,\"data\":" + content + "}";
    }

    private static String decrypt(String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** name=value pairs split on '&'; a value that is not URL-encoded is kept as it came. */
    private static Map<String, Object> parseForm(String body) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // kept as sent
            }
            fields.put(name, value);
        }
        return fields;
    }

    /** The parsed JSON value of text, or text itself when it is not JSON. */
    private static Object parseOrKeep(String text) {
        try {
            return Json.parse(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private synchronized void record(Map<String, Object> record) throws IOException {
        Files.write(recordFile.toPath(), (Json.write(record) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void respond(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** Just enough JSON for the stand-in: values are Map, List, String, BigDecimal, Boolean, null. */
    static final class Json {

        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != text.length()) {
                throw json.error();
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    writeString(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else {
                writeString(value.toString(), out);
            }
        }

        private static void writeString(String s, StringBuilder out) {
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c == '\n') {
                    out.append("\\n");
                } else if (c == '\r') {
                    out.append("\\r");
                } else if (c == '\t') {
                    out.append("\\t");
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw error();
            }
            char c = text.charAt(pos);
            if (c == '{') {
                return object();
            } else if (c == '[') {
                return array();
            } else if (c == '"') {
                return string();
            } else if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            } else if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            } else if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw error();
                }
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw error();
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (pos >= text.length()) {
                    throw error();
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error();
                        }
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: out.append(e);
                }
            }
        }

        private BigDecimal number() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            try {
                return new BigDecimal(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private char peek() {
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error();
            }
            pos++;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("not JSON at " + pos);
        }
    }
}
