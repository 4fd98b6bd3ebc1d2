/*
 * Stand-in for the app's server (the API that Api.getRequsetUrl and AdvertiseManager.AD_URL name,
 * up to /app2/api). Serves, on 127.0.0.1 only, the sticker catalogue and its GIFs, the GIF upload,
 * the version check, the advertisement and the like/click statistics, from the data files in
 * stubs/server/data/. Uses only the JDK.
 *
 * Run: java stubs/server/StubServer.java [port]   (port 0 or absent: any free port)
 * When ready it prints one line to stdout: "StubServer listening on http://127.0.0.1:<port>/app2/api".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer {

    private static final String CONTEXT = "/app2/api";
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    private final Path dataDir;
    private final Path filesDir;
    private final Path uploadDir;
    private final Map<Integer, Integer> likes = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
    private String base;

    private StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = dataDir.resolve("files");
        this.uploadDir = Files.createTempDirectory("stubserver-uploads");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = new StubServer(findDataDir());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        stub.base = "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
        Runtime.getRuntime().addShutdownHook(new Thread(stub::deleteUploads));
        System.out.println("StubServer listening on " + stub.base);
        System.out.flush();
    }

    /** The data directory beside this source file (or the class), else stubs/server/data under the working directory. */
    private static Path findDataDir() {
        try {
            Path p = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path dir = Files.isDirectory(p) ? p : p.getParent();
            if (dir != null && Files.isDirectory(dir.resolve("data"))) return dir.resolve("data");
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the working directory
        }
        return Paths.get("stubs", "server", "data").toAbsolutePath();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            String method = ex.getRequestMethod();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/article/list.html")) {
                sendJson(ex, 200, dataJson("catalogue.json"));
            } else if (method.equals("GET") && path.equals("/version/getAndroid.html")) {
                sendJson(ex, 200, dataJson("version.json"));
            } else if (method.equals("GET") && path.equals("/ad/getByCode.html")) {
                String code = query.get("code");
                sendJson(ex, 200, code == null || code.isEmpty() ? "{\"success\":false}" : dataJson("ad.json"));
            } else if (method.equals("GET") && path.equals("/article/item/addLike.html")) {
                count(ex, likes, query.get("id"));
            } else if (method.equals("GET") && path.equals("/article/addClick.html")) {
                count(ex, clicks, query.get("id"));
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                sendFile(ex, filesDir, path.substring("/files/".length()));
            } else if (method.equals("GET") && path.startsWith("/uploads/")) {
                sendFile(ex, uploadDir, path.substring("/uploads/".length()));
            } else if (method.equals("POST") && path.equals("/article/upload.html")) {
                upload(ex);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A data file's JSON with "{base}" replaced by this server's base url. */
    private String dataJson(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8).replace("{base}", base);
    }

    /** Adds one to the id's counter and answers the count so far. */
    private void count(HttpExchange ex, Map<Integer, Integer> counter, String idText) throws IOException {
        int id;
        try {
            id = Integer.parseInt(idText == null ? "" : idText.trim());
        } catch (NumberFormatException e) {
            sendJson(ex, 400, "{\"code\":\"1\"}");
            return;
        }
        int n = counter.merge(id, 1, Integer::sum);
        sendJson(ex, 200, "{\"code\":\"0\",\"data\":" + n + "}");
    }

    /** Multipart upload: stores the "uploadFile" part and answers its url; "uuid" must be present too. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileData = null;
        if (m != null && type.toLowerCase().startsWith("multipart/form-data") && m.find()) {
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headersEnd < 0 || next < 0 || headersEnd > next) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // the CRLF before the next delimiter
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
                String name = headerParam(headers, "name");
                if ("uploadFile".equals(name)) {
                    fileName = headerParam(headers, "filename");
                    fileData = content;
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
        String uuid = fields.get("uuid");
        if (fileData == null || uuid == null || uuid.isEmpty()) {
            sendJson(ex, 400, "{\"code\":\"1\",\"data\":[]}");
            return;
        }
        String title = fileName == null || fileName.isEmpty() ? "uploadFile" : fileName;
        int dot = title.lastIndexOf('.');
        String ext = dot >= 0 ? title.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(uploadDir.resolve(stored), fileData);
        sendJson(ex, 200, "{\"code\":\"0\",\"data\":[{\"title\":\"" + jsonEscape(title) + "\",\"url\":\""
                + base + "/uploads/" + stored + "\",\"itemViewList\":[]}]}");
    }

    /** The value of name="..." (or name=token) in a part's Content-Disposition header. */
    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=(\"([^\"]*)\"|([^;\\s]*))").matcher(headers);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void sendFile(HttpExchange ex, Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            map.put(key, eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Removes the uploads' temp directory when the program ends. */
    private void deleteUploads() {
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // nothing left to clean
        }
    }
}
