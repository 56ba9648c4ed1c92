// Stand-in for the online filament directory (a web service that can't be had here): a small HTTP
// server on this machine that answers the directory's three endpoints from a data file.
//   GET brands.json?api_key=K                  -> {"result": [{"brand": s}, ...], "terms": s}
//   GET brand/{brand}.json?api_key=K           -> {"result": [[material, ...]], "terms": s}
//   GET brand/{brand}/{material}.json?api_key=K -> {"result": [{"name": s, "diameters": [f], "url": s}], "terms": s}
// A request without api_key gets 403; an unknown brand or material gets an empty result.
// The data file (JSON: {"terms": s, "brands": {brand: {material: [spool, ...]}}}) is the one named by
// the system property "filament.directory.stub.json", or else stubs/data/filament_directory.json
// (a relative path is taken from the working directory). The app reaches the server through
// HttpClientFactory.getFilamentDirectoryApiUrl() (system property "filament.directory.url", default
// http://localhost:8765/). Start it from a test with FilamentDirectoryServer.start(8765) and stop it
// with stop(), or run main [port [data file]].
package stub.filamentdirectory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

public final class FilamentDirectoryServer {

    public static final String DATA_FILE_PROPERTY = "filament.directory.stub.json";
    public static final String DEFAULT_DATA_FILE = "stubs/data/filament_directory.json";

    private final HttpServer server;
    private final JSONObject data;

    private FilamentDirectoryServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the loopback address with the data file named by the property or the default one. */
    public static FilamentDirectoryServer start(int port) throws IOException {
        String name = System.getProperty(DATA_FILE_PROPERTY);
        return start(port, Paths.get(name != null ? name : DEFAULT_DATA_FILE));
    }

    public static FilamentDirectoryServer start(int port, Path dataFile) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Cannot read the directory data from " + dataFile, e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FilamentDirectoryServer directory = new FilamentDirectoryServer(server, data);
        server.createContext("/", directory::handle);
        server.start();
        return directory;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, new JSONObject().put("error", "method not allowed"));
            } else if (query == null || !("&" + query).contains("&api_key=")) {
                send(exchange, 403, new JSONObject().put("error", "api_key missing"));
            } else if (!path.endsWith(".json")) {
                send(exchange, 404, new JSONObject().put("error", "not found"));
            } else {
                String[] parts = path.substring(1, path.length() - ".json".length()).split("/", -1);
                JSONObject body = answer(parts);
                if (body == null) {
                    send(exchange, 404, new JSONObject().put("error", "not found"));
                } else {
                    send(exchange, 200, body.put("terms", data.optString("terms", "")));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The body of a known endpoint (without terms), or null. */
    private JSONObject answer(String[] parts) throws JSONException {
        JSONObject brands = data.optJSONObject("brands");
        if (brands == null) {
            brands = new JSONObject();
        }
        if (parts.length == 1 && parts[0].equals("brands")) {
            JSONArray result = new JSONArray();
            Iterator<String> keys = brands.keys();
            while (keys.hasNext()) {
                result.put(new JSONObject().put("brand", keys.next()));
            }
            return new JSONObject().put("result", result);
        }
        if (parts.length == 2 && parts[0].equals("brand")) {
            JSONArray materials = new JSONArray();
            JSONObject brand = brands.optJSONObject(parts[1]);
            if (brand != null) {
                Iterator<String> keys = brand.keys();
                while (keys.hasNext()) {
                    materials.put(keys.next());
                }
            }
            return new JSONObject().put("result", new JSONArray().put(materials));
        }
        if (parts.length == 3 && parts[0].equals("brand")) {
            JSONObject brand = brands.optJSONObject(parts[1]);
            JSONArray spools = brand == null ? null : brand.optJSONArray(parts[2]);
            return new JSONObject().put("result", spools == null ? new JSONArray() : spools);
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        FilamentDirectoryServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Filament directory stand-in on http://localhost:" + server.getPort() + "/");
    }
}
