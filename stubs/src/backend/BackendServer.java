package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the operator's EDEN backend, which can't be had. It answers
 * GET /ExposeV1/&lt;method&gt;?&lt;params&gt; from a state seeded from a JSON file (stubs/backend/seed.json):
 * every answer is computed from that state, and the action methods change it. It also serves the
 * ACE catalog documents found in the "catalogs" folder beside the seed at /catalogs/&lt;name&gt;.
 * Answers are JSON, or for actions a plain-text acknowledgement; a wrong request gets an HTTP 4xx
 * with a plain-text message. No Last-Modified is sent.
 * Run: java -cp &lt;classes&gt;:&lt;gson&gt; backend.BackendServer &lt;port&gt; [seed file]
 */
public class BackendServer {

    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, String> catalogs = new TreeMap<>();

    /**
     * @param port 0 for a free port
     */
    public BackendServer(int port, File seed) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        File[] documents = new File(seed.getAbsoluteFile().getParentFile(), "catalogs").listFiles();
        if (documents != null) {
            for (File document : documents) {
                catalogs.put(document.getName(), new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("Backend stand-in on http://localhost:" + backend.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The live state, for tests' assertions.
     */
    public JsonObject getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    /** A refused request: its HTTP status and plain-text message. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String type = "application/json";
        String body;
        try {
            if (path.startsWith("/catalogs/") && catalogs.containsKey(path.substring(10))) {
                body = catalogs.get(path.substring(10));
            } else if (path.startsWith("/ExposeV1/")) {
                JsonElement answer = answer(path.substring(10), params, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                if (answer.isJsonPrimitive()) {
                    type = "text/plain";
                    body = answer.getAsString();
                } else {
                    body = new Gson().toJson(answer);
                }
            } else {
                throw new Refusal(404, "Not found: " + path);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            type = "text/plain";
            body = refusal.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement answer(String method, Map<String, List<String>> params, String base) throws Refusal {
        JsonObject answer = new JsonObject();
        switch (method) {
            case "get":
                List<String> subsections = params.containsKey("subsection") ? params.get("subsection")
                        : Arrays.asList("tabs", "account", "balance", "options", "catalogs", "invoices");
                for (String subsection : subsections) {
                    if (subsection.equals("tabs")) {
                        JsonObject tabs = new JsonObject();
                        tabs.add("tabs", state.get("tabs"));
                        answer.add("tabs", tabs);
                    } else if (subsection.equals("account")) {
                        answer.add("account", state.get("account"));
                    } else if (subsection.equals("balance")) {
                        answer.add("balances", balances());
                        answer.add("options", state.get("options"));
                    } else if (subsection.equals("options")) {
                        answer.add("options", state.get("options"));
                    } else if (subsection.equals("invoices")) {
                        answer.add("invoices", state.get("invoices"));
                    } else if (subsection.equals("catalogs")) {
                        JsonArray list = new JsonArray();
                        for (String name : catalogs.keySet()) {
                            JsonObject catalog = new JsonObject();
                            catalog.addProperty("reference", encode(base + "catalogs/" + name));
                            list.add(catalog);
                        }
                        answer.add("catalogs", list);
                    } else {
                        throw new Refusal(400, "Unknown subsection " + subsection);
                    }
                }
                return answer;
            case "getaboutcontent":
                return state.get("about");
            case "SearchStores":
                answer.add("storeLists", searchStores(params));
                return answer;
            case "getNotifications":
                answer.add("notifications", state.get("notifications"));
                return answer;
            case "ManageContractOptions":
                return manageContractOptions(params);
            case "TopUp":
                return topUp(required(params, "msisdn"), required(params, "code"));
            case "transferCredit":
                return transferCredit(required(params, "msisdn"), required(params, "amount"), required(params, "code"));
            case "SubscribeNotification":
                return subscribeNotification(params);
            default:
                throw new Refusal(404, "Unknown method " + method);
        }
    }

    /** The balance items, their display texts computed from their amounts. */
    private JsonObject balances() {
        JsonArray items = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("balances")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String unit = item.has("unit") ? " " + item.get("unit").getAsString() : "";
            if (item.has("nRemaining")) {
                item.addProperty("remaining", format(item.get("nRemaining").getAsDouble()) + unit);
            }
            if (item.has("nUsed")) {
                item.addProperty("used", format(item.get("nUsed").getAsDouble()) + unit);
            }
            if (item.has("nRemaining") && item.has("nUsed")) {
                item.addProperty("available", format(item.get("nRemaining").getAsDouble() + item.get("nUsed").getAsDouble()) + unit);
            }
            items.add(item);
        }
        JsonObject balances = new JsonObject();
        balances.add("balanceItems", items);
        return balances;
    }

    /** Stores matching the keyword, by section; or every store sorted by distance from a point. */
    private JsonArray searchStores(Map<String, List<String>> params) throws Refusal {
        JsonArray storeLists = new JsonArray();
        if (params.containsKey("latitude") || params.containsKey("longitude")) {
            final double latitude = number(required(params, "latitude"));
            final double longitude = number(required(params, "longitude"));
            List<JsonObject> stores = new ArrayList<>();
            for (JsonElement section : state.getAsJsonArray("stores")) {
                for (JsonElement store : section.getAsJsonObject().getAsJsonArray("stores")) {
                    stores.add(store.getAsJsonObject());
                }
            }
            Collections.sort(stores, Comparator.comparingDouble(s -> Math.hypot(
                    s.get("latitude").getAsDouble() - latitude, s.get("longitude").getAsDouble() - longitude)));
            JsonObject list = new JsonObject();
            list.addProperty("name", "");
            JsonArray array = new JsonArray();
            stores.forEach(array::add);
            list.add("stores", array);
            storeLists.add(list);
            return storeLists;
        }
        String keyword = params.containsKey("keyword") ? params.get("keyword").get(0).toLowerCase() : "";
        for (JsonElement element : state.getAsJsonArray("stores")) {
            JsonObject section = element.getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement store : section.getAsJsonArray("stores")) {
                JsonObject s = store.getAsJsonObject();
                String text = (section.get("name").getAsString() + " " + s.get("name").getAsString() + " "
                        + s.get("address").getAsString() + " " + s.get("services").getAsString()).toLowerCase();
                if (text.contains(keyword)) {
                    found.add(s);
                }
            }
            if (found.size() > 0) {
                JsonObject list = new JsonObject();
                list.addProperty("name", section.get("name").getAsString());
                list.add("stores", found);
                storeLists.add(list);
            }
        }
        return storeLists;
    }

    /**
     * With "value": sets the limit of a subscribed option to one of its values. Without: subscribes
     * the option, each of its fields given as field_&lt;name&gt; and matching its validation.
     */
    private JsonElement manageContractOptions(Map<String, List<String>> params) throws Refusal {
        String optionId = required(params, "optionId");
        JsonObject option = null;
        for (JsonElement element : state.getAsJsonArray("options")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(optionId)) {
                option = element.getAsJsonObject();
            }
        }
        if (option == null) {
            throw new Refusal(404, "Unknown option " + optionId);
        }
        String name = option.get("name").getAsString();
        if (params.containsKey("value")) {
            String value = String.join(",", params.get("value"));
            if (!option.has("values") || !option.getAsJsonArray("values").contains(new JsonPrimitive(value))) {
                throw new Refusal(400, "The limit " + value + " is not offered for " + name);
            }
            option.addProperty("limit", value);
            return new JsonPrimitive("The limit of " + name + " is now " + value + ".");
        }
        JsonObject fieldValues = new JsonObject();
        if (option.has("fieldsToFill")) {
            for (JsonElement element : option.getAsJsonArray("fieldsToFill")) {
                JsonObject field = element.getAsJsonObject();
                String fieldName = field.get("name").getAsString();
                String value = params.containsKey("field_" + fieldName) ? String.join(",", params.get("field_" + fieldName)) : "";
                String validation = field.has("validation") ? field.get("validation").getAsString() : "";
                if (value.isEmpty() || (!validation.isEmpty() && !value.matches(validation))) {
                    throw new Refusal(400, "Please give a valid " + fieldName + ".");
                }
                fieldValues.addProperty(fieldName, value);
            }
        }
        option.addProperty("status", "subscribed");
        option.addProperty("complientType", 1);
        option.add("fieldValues", fieldValues);
        return new JsonPrimitive("You have subscribed to " + name + ".");
    }

    /** Adds a scratch code's amount to the main credit of the own line, or records it for another. */
    private JsonElement topUp(String msisdn, String code) throws Refusal {
        JsonObject card = state.getAsJsonObject("scratchCodes").getAsJsonObject(code);
        if (card == null) {
            throw new Refusal(400, "The code " + code + " is not valid.");
        }
        if (card.get("used").getAsBoolean()) {
            throw new Refusal(400, "The code " + code + " has already been used.");
        }
        card.addProperty("used", true);
        double amount = card.get("amount").getAsDouble();
        if (sameNumber(msisdn, account("msisdn"))) {
            JsonObject credit = mainCredit();
            credit.addProperty("nRemaining", credit.get("nRemaining").getAsDouble() + amount);
        } else {
            JsonObject topup = new JsonObject();
            topup.addProperty("msisdn", msisdn);
            topup.addProperty("amount", amount);
            state.getAsJsonArray("topups").add(topup);
        }
        return new JsonPrimitive(format(amount) + " " + mainCredit().get("unit").getAsString() + " added to " + msisdn + ".");
    }

    /** Moves credit from the main balance to another number, with the customer's transfer code. */
    private JsonElement transferCredit(String msisdn, String amountText, String code) throws Refusal {
        if (!code.equals(state.get("transferCode").getAsString())) {
            throw new Refusal(400, "Wrong transfer code.");
        }
        double amount = number(amountText);
        JsonObject credit = mainCredit();
        double remaining = credit.get("nRemaining").getAsDouble();
        if (amount <= 0 || amount > remaining) {
            throw new Refusal(400, "You can transfer up to " + format(remaining) + " " + credit.get("unit").getAsString() + ".");
        }
        if (sameNumber(msisdn, account("msisdn"))) {
            throw new Refusal(400, "You can't transfer credit to your own number.");
        }
        credit.addProperty("nRemaining", remaining - amount);
        JsonObject transfer = new JsonObject();
        transfer.addProperty("msisdn", msisdn);
        transfer.addProperty("amount", amount);
        state.getAsJsonArray("transfers").add(transfer);
        return new JsonPrimitive(format(amount) + " " + credit.get("unit").getAsString() + " sent to " + msisdn + ".");
    }

    private JsonElement subscribeNotification(Map<String, List<String>> params) throws Refusal {
        String registrationId = required(params, "registrationId");
        boolean subscribe = Boolean.parseBoolean(required(params, "subscribe"));
        JsonObject subscription = new JsonObject();
        subscription.addProperty("subscribe", subscribe);
        JsonArray channels = new JsonArray();
        if (params.containsKey("channels")) {
            params.get("channels").forEach(channels::add);
        }
        subscription.add("channels", channels);
        state.getAsJsonObject("notificationSubscriptions").add(registrationId, subscription);
        return new JsonPrimitive(subscribe ? "Notifications on." : "Notifications off.");
    }

    private JsonObject mainCredit() {
        for (JsonElement element : state.getAsJsonArray("balances")) {
            JsonObject balance = element.getAsJsonObject();
            if (balance.has("transferable") && balance.get("transferable").getAsString().equals("true")) {
                return balance;
            }
        }
        throw new IllegalStateException("The seed has no transferable main credit");
    }

    private String account(String key) {
        return state.getAsJsonObject("account").get(key).getAsString();
    }

    /** Equal numbers, with or without a country prefix. */
    private static boolean sameNumber(String a, String b) {
        String x = a.replaceAll("[^0-9]", "");
        String y = b.replaceAll("[^0-9]", "");
        return !x.isEmpty() && !y.isEmpty() && (x.endsWith(y) || y.endsWith(x));
    }

    private static String required(Map<String, List<String>> params, String name) throws Refusal {
        List<String> values = params.get(name);
        if (values == null || String.join(",", values).isEmpty()) {
            throw new Refusal(400, "Missing parameter " + name + ".");
        }
        return String.join(",", values);
    }

    private static double number(String text) throws Refusal {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Not a number: " + text);
        }
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters; a repeated key gives several values. */
    private static Map<String, List<String>> parseQuery(String query) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
