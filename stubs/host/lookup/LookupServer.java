// Stand-in for the lookup server that the app asks for numbers, which can't be had here.
// It answers GET /search.php?argument=X&isnumber=true with a JSON array of {"Name", "Number"}:
// the entries of a data file (one "Number,Name" a line, numbers.txt beside this file by default)
// whose Number contains X. Run it on 127.0.0.1 with:
//   java stubs/host/lookup/LookupServer.java PORT [DATA_FILE]
// and point the app's "serverurl" setting at http://127.0.0.1:PORT.
package lookup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LookupServer {

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/host/lookup/numbers.txt");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("lookup server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) over the entries of data. */
    public static HttpServer start(int port, Path data) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            int comma = line.indexOf(',');
            if (comma > 0) {
                entries.add(new String[] {line.substring(0, comma).trim(), line.substring(comma + 1).trim()});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search.php", exchange -> {
            String argument = parameter(exchange.getRequestURI().getRawQuery(), "argument");
            StringBuilder json = new StringBuilder("[");
            for (String[] entry : entries) {
                if (!argument.isEmpty() && entry[0].contains(argument)) {
                    json.append(json.length() > 1 ? "," : "")
                            .append("{\"Name\":").append(quote(entry[1]))
                            .append(",\"Number\":").append(quote(entry[0])).append('}');
                }
            }
            byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String parameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
