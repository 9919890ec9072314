// Stand-in for two outside servers that can't be had here: the base address library ("基库"), looking up
// stubs/addresses.csv, and the WeChat red-packet service, which pays nothing and prints each send.
// JDK only; from the project root: java stubs/OutsideServers.java (port 18090)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OutsideServers {

    /** district, street, house number, its suffix, building, its suffix */
    static List<String> rows;

    public static void main(String[] args) throws IOException {
        rows = Files.readAllLines(Path.of("stubs/addresses.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        server.createContext("/jiku/jlxmc", ex -> lookup(ex, 1, "xingzhengquhuamingcheng", "jieluxiangmingcheng"));
        server.createContext("/jiku/mphmc", ex -> lookup(ex, 2, "xingzhengquhuamingcheng", "jiedaoxiangmingcheng",
                "menpaihaomingcheng", "menpaihaohouzhui"));
        server.createContext("/jiku/lphmc", ex -> lookup(ex, 4, "xzqhmc", "jlxmc", "mphmc", "mphhz", "loudonghaomingcheng", "loudonghaohouzhui"));
        server.createContext("/redpacket/send", OutsideServers::send);
        server.start();
    }

    /** Rows whose first `keys` columns equal the parameters named first in `names`: the distinct non-empty next columns. */
    static void lookup(HttpExchange ex, int keys, String... names) throws IOException {
        Map<String, String> query = query(ex);
        Set<String> items = new LinkedHashSet<>();
        for (String line : rows) {
            String[] row = line.split(",", -1);
            boolean match = row.length == 6 && !row[keys].isEmpty();
            for (int i = 0; i < keys; i++) {
                match &= row[i].equals(query.get(names[i]));
            }
            if (match) {
                String item = "";
                for (int i = keys; i < names.length; i++) {
                    item += (item.isEmpty() ? "{\"" : ",\"") + names[i] + "\":\"" + row[i] + "\"";
                }
                items.add(item + "}");
            }
        }
        answer(ex, "{\"code\":\"0\",\"data\":[" + String.join(",", items) + "]}");
    }

    static void send(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        String count = query.getOrDefault("count", "");
        String reason = !count.matches("0*[1-9]\\d*") ? "红包金额须为大于0的整数" : null;
        System.out.println("red packet " + query + (reason == null ? ": sent, nothing paid" : ": refused, " + reason));
        answer(ex, reason == null ? "{\"status\":\"0\",\"msg_content\":\"发送成功\"}" : "{\"status\":\"1\",\"msg_content\":\"" + reason + "\"}");
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void answer(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
