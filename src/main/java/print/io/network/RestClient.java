/*
 * Plain HTTP calls against the base URL from Settings. get reads a JSON body into the given type
 * with Gson. productReadyMail builds a task that posts a mail address and a product id as JSON.
 * Both go through open, which appends the path to the base URL, so that URL must end with a slash.
 */
package print.io.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import print.io.beans.Product;
import print.io.piopublic.Settings;
import unnamed.Logger;

public class RestClient {

    private static final Logger logger = new Logger(RestClient.class);
    private static final Gson gson = new Gson();

    public static <T> T get(String path, Class<T> type) throws IOException {
        HttpURLConnection connection = open(path);
        try {
            // The body is read as UTF-8, and the finally block disconnects whether parsing
            // succeeds or throws.
            return gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), type);
        } finally {
            connection.disconnect();
        }
    }

    /** Posts the address to be mailed when the product is ready. */
    public static Runnable productReadyMail(final String mail, final Product product) {
        return new Runnable() {

            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("mail", mail);
                body.addProperty("productId", product.getId());
                // An IOException is logged, not thrown, so whoever runs the task learns nothing of
                // the outcome.
                try {
                    HttpURLConnection connection = open("mails");
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    // getResponseCode waits for the server's reply, so the post is complete once
                    // this line has run.
                    logger.info("Product ready mail posted: HTTP " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    logger.warn("Product ready mail not posted: " + e);
                }
            }
        };
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(Settings.get().getApiUrl() + path).openConnection();
    }
}
