package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server: serves stubs/catalog.json (a product's variants, its cheapest
 * shipping to a country, an image; 404 for an unknown product) and stores each posted mail.
 */
public class ApiServer {

    public static class Catalog {
        public List<JsonObject> products;
        public Map<String, List<JsonObject>> variants;
        public List<JsonObject> shipping;
    }

    private static final Gson gson = new Gson();

    public final Catalog catalog;
    public final List<JsonObject> mails = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final HttpServer http;

    public ApiServer(int port) throws IOException {
        catalog = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), "UTF-8"), Catalog.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, exchange.getRequestURI().getPath().split("/"));
                } catch (RuntimeException e) {
                    send(exchange, 400, ("{\"error\": \"" + e + "\"}").getBytes("UTF-8"));
                }
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange, String[] path) throws IOException {
        Object answer = null;
        if (path[1].equals("mails")) {
            JsonObject mail = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), JsonObject.class);
            if (!mail.get("mail").getAsString().contains("@") || !known(mail.get("productId").getAsString())) {
                throw new IllegalArgumentException("a mail address and a known productId are needed");
            }
            mails.add(mail);
            System.out.println("Product-ready mail stored: " + mail);
            answer = mail;
        } else if (path.length == 2 && path[1].equals("products")) {
            answer = Collections.singletonMap("products", catalog.products);
        } else if (path[1].equals("images") && known(path[2].replace(".png", ""))) {
            send(exchange, 200, Files.readAllBytes(Paths.get("stubs/placeholder.png")));
            return;
        } else if (path.length == 4 && known(path[2]) && path[3].equals("variants")) {
            List<JsonObject> variants = catalog.variants.get(path[2]);
            answer = Collections.singletonMap("productVariants", variants != null ? variants : Collections.emptyList());
        } else if (path.length == 4 && known(path[2]) && path[3].equals("shipping")) {
            String country = exchange.getRequestURI().getQuery().replace("country=", "");
            for (JsonObject option : catalog.shipping) {
                if (option.get("country").getAsString().equals(country) && (!option.has("products")
                        || option.getAsJsonArray("products").contains(new JsonPrimitive(Integer.valueOf(path[2]))))
                        && (answer == null || option.getAsJsonObject("minPrice").get("amount").getAsDouble()
                                < ((JsonObject) answer).getAsJsonObject("minPrice").get("amount").getAsDouble())) {
                    answer = option;
                }
            }
        }
        send(exchange, answer == null ? 404 : 200, gson.toJson(answer).getBytes("UTF-8"));
    }

    private boolean known(String productId) {
        for (JsonObject product : catalog.products) {
            if (product.get("id").getAsString().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
