/*
 * Stand-in for the app's two SOAP services, which can't be had here: the .NET web service
 * (namespace http://tempuri.org/, result string in <Operation>Result) and the login service
 * (urn:user, result in the response's first element). One small JDK-only server on 127.0.0.1
 * answers every operation WebServiceCaller calls with the JSON string its caller parses, computed
 * from stubs/service/data.txt and the request, and serves the PDFs and images of
 * stubs/service/files/ under /files/. Registered devices are kept in memory, two a user at most.
 *
 * Run alone: java stubs/host/standin/ServiceStandIn.java PORT [DATA_DIR]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServiceStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final File dir;
    /** Records of data.txt by kind ("issue", "article", ...), each the fields after the kind. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    private final Map<String, List<String>> devices = new HashMap<>();

    private ServiceStandIn(int port, File dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "data.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                String[] fields = line.split("\\|", -1);
                data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ServiceStandIn start(int port, File dir) throws IOException {
        return new ServiceStandIn(port, dir);
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn stand = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/service"));
        System.out.println("Service stand-in on http://127.0.0.1:" + stand.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                String path = exchange.getRequestURI().getPath();
                File file = new File(new File(dir, "files"), path.substring(path.lastIndexOf('/') + 1));
                if (!path.startsWith("/files/") || !file.isFile()) {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element operation = children(body).get(0);
            Map<String, String> params = new HashMap<>();
            for (Element param : children(operation)) {
                params.put(param.getLocalName(), param.getTextContent());
            }
            String op = operation.getLocalName();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            String result = json(answer(op, params, base));
            String xml = "authenticate".equals(op)
                    ? "<ns1:authenticateResponse xmlns:ns1=\"urn:user\"><return>" + escape(result) + "</return></ns1:authenticateResponse>"
                    : "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + escape(result)
                    + "</" + op + "Result></" + op + "Response>";
            reply(exchange, 200, "text/xml; charset=utf-8", envelope(xml));
        } catch (Exception e) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
        }
    }

    /** The answer of one operation, as maps and lists that json() writes. */
    private synchronized Object answer(String op, Map<String, String> p, String base) {
        switch (op) {
            case "GetAllActiveIssues":
                return pList(issues(base, 0, null));
            case "GetUserIssues":
                return pList(issues(base, 0, codes(p.get("Years"))));
            case "GetThreeIssues":
                return pList(issues(base, 3, null));
            case "SearchArticle":
                return pList(articles(base, 1, p.get("IssueId")));
            case "SearchArticleByTag":
                return pList(articles(base, 7, p.get("TagId")));
            case "GetAllBalPatrika": {
                List<Object> rows = new ArrayList<>();
                for (String[] b : records("balpatrika")) {
                    rows.add(row("Id", Integer.parseInt(b[0]), "Title", b[1], "File", base + b[2], "Date", b[3]));
                }
                return pList(rows);
            }
            case "GetUserBooks": {
                List<Object> rows = new ArrayList<>();
                List<String> bought = codes(p.get("BookCodes"));
                for (String[] b : records("book")) {
                    if (bought.contains(b[2])) {
                        rows.add(row("BookId", Integer.parseInt(b[0]), "BookName", b[1], "BookImage", base + b[4], "BookCode", b[2], "ShortCode", b[3]));
                    }
                }
                return pList(rows);
            }
            case "GetChapters": {
                List<Object> rows = new ArrayList<>();
                for (String[] c : records("chapter")) {
                    if (c[1].equals(p.get("BookId"))) {
                        rows.add(row("ChId", Integer.parseInt(c[0]), "ChName", c[2], "ChImage", base + record("book", 0, c[1])[4], "ChFile", base + c[3]));
                    }
                }
                return pList(rows);
            }
            case "GetRegDevicesByUserId": {
                List<String> list = devices.getOrDefault(p.get("_UserId"), new ArrayList<>());
                return row("Device1", list.size() > 0 ? list.get(0) : "", "Device2", list.size() > 1 ? list.get(1) : "");
            }
            case "SaveUserDevice": {
                boolean ok = user(p.get("UserId"), p.get("Password")) != null;
                List<String> list = devices.computeIfAbsent(p.get("UserId"), k -> new ArrayList<>());
                if (ok && !list.contains(p.get("DeviceId")) && list.size() < 2) {
                    list.add(p.get("DeviceId"));
                }
                return row("UserResult", ok && list.contains(p.get("DeviceId")) ? "1" : "0");
            }
            case "UnregisterDevice": {
                boolean ok = user(p.get("UserId"), p.get("Password")) != null
                        && devices.getOrDefault(p.get("UserId"), new ArrayList<>()).remove(p.get("DeviceId"));
                return row("UserResult", ok ? "1" : "0");
            }
            case "authenticate": {
                String[] user = user(p.get("userid"), p.get("password"));
                return user == null ? row("Valid", "False") : row("Valid", "True", "Products", codes(user[2]));
            }
            default:
                throw new IllegalArgumentException("No operation " + op);
        }
    }

    /** Active issues, newest first when limited to the latest; only those of the given years if any. */
    private List<Object> issues(String base, int latest, List<String> years) {
        List<String[]> active = new ArrayList<>();
        for (String[] i : records("issue")) {
            if (i[3].equals("1") && (years == null || years.contains(i[2].substring(6)))) {
                active.add(i);
            }
        }
        if (latest > 0) {
            active.sort((a, b) -> (b[2].substring(6) + b[2]).compareTo(a[2].substring(6) + a[2]));
            active = active.subList(0, Math.min(latest, active.size()));
        }
        List<Object> rows = new ArrayList<>();
        for (String[] i : active) {
            rows.add(row("Id", Integer.parseInt(i[0]), "IssueName", i[1], "IssueImage", base + i[4],
                    "NewImageName", i[4], "IssueDate", i[2], "IsStatus", i[3]));
        }
        return rows;
    }

    /** Articles whose field at index holds the value: the issue id (1) or one of the tag ids (7). */
    private List<Object> articles(String base, int index, String value) {
        List<Object> rows = new ArrayList<>();
        for (String[] a : records("article")) {
            if (Arrays.asList(a[index].split(",")).contains(value)) {
                rows.add(row("Id", Integer.parseInt(a[0]), "IssueName", record("issue", 0, a[1])[1], "AuthorName", a[3],
                        "ArticleTitle", a[2], "ArticleImage", base + a[5], "ArticleFile", base + a[4], "IsDemo", Integer.parseInt(a[6])));
            }
        }
        return rows;
    }

    private String[] user(String userId, String password) {
        String[] user = record("user", 0, userId);
        return user != null && user[1].equals(password) ? user : null;
    }

    private List<String[]> records(String kind) {
        return data.getOrDefault(kind, new ArrayList<>());
    }

    private String[] record(String kind, int index, String value) {
        for (String[] r : records(kind)) {
            if (r[index].equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** A comma list such as ",2018,BK1", without its empty items. */
    private static List<String> codes(String list) {
        List<String> codes = new ArrayList<>();
        for (String code : String.valueOf(list).split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    private static Map<String, Object> pList(List<Object> rows) {
        return row("pList", rows);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(":").append(json(e.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append("]").toString();
        }
        if (value instanceof Integer) {
            return value.toString();
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                children.add((Element) child);
            }
        }
        return children;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
