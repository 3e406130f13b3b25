/*
 * Stand-in for the app's backend server (https://api.example, ApiEndpoints.PRODUCTION_BASE_URL),
 * which can't be reached here. A small HTTP server on the loopback address that serves every
 * endpoint of data/network/YouYouApiService from in-memory state: phone sign-in (its SMS is
 * printed to this log and kept in lastSmsCode), users, presets, products, config, subscriptions
 * (none: the billing side answers unpaid), WeChat orders (created, never paid), contacts,
 * beta requests, feedback, the keyboard's access status with its daily quota, and the reply
 * stream (ReplyStream, which stands in for the language model).
 *
 * The app reaches it through its own base-URL setting (custom_api_url in youyou_ai_prefs).
 * Run alone: java -cp target/test-classes:$(cat cp.txt) stubs.backend.BackendStandIn [port]
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {

    /** Port used by main when none is given. */
    public static final int DEFAULT_PORT = 8765;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    private static final Set<String> USER_ACTIONS =
        Set.of("send", "cancel_generation", "clear_text", "enter_key", "edit_text", "timeout", "none",
            "regenerate", "preset_switch", "exit_ai_panel", "switch_keyboard");

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // Data files
    private final JsonArray presets = load("presets.json").getAsJsonArray("presets");
    private final JsonArray products = load("products.json").getAsJsonArray("products");
    private final JsonObject config = load("config.json");

    // In-memory state, guarded by this
    private final Map<String, String> smsInbox = new HashMap<>();
    private final Map<String, PendingCode> pendingCodes = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int nextFeedbackId = 1;
    private int nextBetaRequestId = 1;

    private record PendingCode(String code, long expiresAt) {}

    /** One signed-up user and everything kept for them. */
    private static final class User {
        final String id = "user-" + UUID.randomUUID();
        final String phone;
        final String createdAt = now();
        JsonElement platformContext;
        boolean isDev;
        List<String> selectedPresetIds = new ArrayList<>();
        JsonObject betaRequest;
        LocalDate quotaDay;
        int quotaUsed;
        final Set<String> usageIds = new HashSet<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> keyboardFeedback = new ArrayList<>();
        final Map<String, JsonObject> orders = new LinkedHashMap<>();
        final ContactBook contacts = new ContactBook(id);

        User(String phone) {
            this.phone = phone;
        }
    }

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        defineRoutes();
    }

    /** Starts the stand-in on 127.0.0.1 with a free port. */
    public static BackendStandIn start() throws IOException {
        return start(0);
    }

    /** Starts the stand-in on 127.0.0.1 with the given port (0 = a free one). */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn(port);
        standIn.server.start();
        return standIn;
    }

    /** The base URL to put into custom_api_url, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        if (address.getAddress() instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The inbox of the SMS stand-in: the last code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsInbox.get(phone);
    }

    /** Marks the signed-up user with this phone as a developer account (or not): GET /api/users/me says so. */
    public synchronized void setDeveloper(String phone, boolean isDev) {
        usersByPhone.get(phone).isDev = isDev;
    }

    /** Sets the Android build and message that GET /api/config/app-version answers. */
    public synchronized void setAndroidAppVersion(int build, String updateMessage) {
        JsonObject android = config.getAsJsonObject("app_version").getAsJsonObject("Android");
        android.addProperty("build", build);
        android.addProperty("update_message", updateMessage);
    }

    /** The feedback the user with this phone has sent, oldest first, as stored. */
    public synchronized List<JsonObject> feedbackOf(String phone) {
        List<JsonObject> copies = new ArrayList<>();
        usersByPhone.get(phone).feedback.forEach(f -> copies.add(f.deepCopy()));
        return copies;
    }

    /** The keyboard's usage feedback (POST /api/keyboard/feedback) of the user with this phone, oldest first. */
    public synchronized List<JsonObject> keyboardFeedbackOf(String phone) {
        List<JsonObject> copies = new ArrayList<>();
        usersByPhone.get(phone).keyboardFeedback.forEach(f -> copies.add(f.deepCopy()));
        return copies;
    }

    /** Uses up today's free replies of the user with this phone, as if all were asked for. */
    public synchronized void useUpDailyQuota(String phone) {
        User user = usersByPhone.get(phone);
        rollQuotaDay(user);
        user.quotaUsed = quotaLimit();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStandIn standIn = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println(standIn.baseUrl());
    }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        // c.user() answers 401 unless the Bearer token is valid, so a route that calls it needs sign-in.
        post("/api/auth/send-phone-code", c -> sendPhoneCode(c.body()));
        post("/api/auth/phone", c -> phoneLogin(c.body()));
        get("/api/users/me", c -> userJson(c.user()));
        delete("/api/users/deactivate", c -> deactivate(c.user()));
        get("/api/presets", c -> presetPage(c.user(), c.intQuery("page", 1), c.intQuery("size", -1)));
        post("/api/preset/select", c -> selectPresets(c.user(), c.body()));
        post("/api/feedback", c -> feedback(c.user(), c.body()));
        get("/api/subscriptions/current", c -> noSubscription(c.user()));
        get("/api/config/internal-test-status", c -> internalTestStatus(c.user()));
        get("/api/products", c -> products);
        post("/api/pay/wechat/jsapi/orders", c -> createOrder(c.user(), c.body()));
        get("/api/pay/wechat/jsapi/orders/([^/]+)", c -> order(c.user(), c.path(1)));
        get("/api/contacts", c -> c.user().contacts.list(c.query));
        post("/api/contacts", c -> c.created(c.user().contacts.create(c.body())));
        get("/api/contacts/([^/]+)", c -> c.user().contacts.get(c.path(1)));
        patch("/api/contacts/([^/]+)", c -> c.user().contacts.update(c.path(1), c.body()));
        get("/api/contacts/([^/]+)/memory-items/([^/]+)",
            c -> c.user().contacts.memory(c.path(1), c.path(2)));
        put("/api/contacts/([^/]+)/memory-items/([^/]+)",
            c -> c.user().contacts.putMemory(c.path(1), c.path(2), c.body()));
        post("/api/contacts/([^/]+)/merge", c -> c.user().contacts.merge(c.path(1), c.body()));
        get("/api/config/app-version", c -> config.get("app_version"));
        post("/api/beta-requests", c -> submitBetaRequest(c.user(), c.body()));
        get("/api/beta-requests/status", c -> betaRequestStatus(c.user()));
        post("/api/keyboard/feedback", c -> keyboardFeedback(c.user(), c.body()));
        get("/api/keyboard/access-status", c -> accessStatus(c.user()));
        // The stream writes its own answer and must not hold the lock while it streams.
        routes.add(new Route("POST", Pattern.compile("/api/keyboard/chat-reply-stream"), false,
            this::chatReplyStream));
    }

    // ---------------------------------------------------------------- auth and users

    private JsonObject sendPhoneCode(JsonObject body) {
        String phone = requireString(body, "phone");
        if (!phone.matches("\\+?\\d{6,15}")) {
            throw new ApiError(400, "Not a phone number: " + phone, "INVALID_PHONE");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(phone, new PendingCode(code, System.currentTimeMillis() + CODE_TTL_MS));
        smsInbox.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return baseResponse("Verification code sent", json("phone", phone, "expires_in", CODE_TTL_MS / 1000));
    }

    private JsonObject phoneLogin(JsonObject body) {
        String phone = requireString(body, "phone");
        String code = requireString(body, "code");
        PendingCode pending = pendingCodes.get(phone);
        if (pending == null || pending.expiresAt() < System.currentTimeMillis() || !pending.code().equals(code)) {
            throw new ApiError(400, "Wrong or expired verification code", "INVALID_CODE");
        }
        pendingCodes.remove(phone);
        boolean isNew = !usersByPhone.containsKey(phone);
        User user = usersByPhone.computeIfAbsent(phone, User::new);
        if (body.has("platform_context")) {
            user.platformContext = body.get("platform_context");
        }
        String token = randomHex(32);
        usersByToken.put(token, user);
        return json("access_token", token, "token_type", "bearer", "is_new_user", isNew, "user", userJson(user));
    }

    private User userFor(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)
            ? header.substring(7).trim() : "";
        User user = token.isEmpty() ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiError(401, token.isEmpty() ? "Not signed in" : "Invalid or expired token", "UNAUTHORIZED");
        }
        return user;
    }

    private JsonObject userJson(User user) {
        String lastDigits = user.phone.substring(Math.max(0, user.phone.length() - 4));
        return json("id", user.id, "email", null, "name", "User " + lastDigits, "nickname", null,
            "avatar_url", null, "created_at", user.createdAt, "updated_at", user.createdAt, "is_active", true,
            "beta_user", false, "beta_expires_at", null, "access_type", "none", "is_dev", user.isDev, "phone", user.phone);
    }

    private JsonObject deactivate(User user) {
        usersByPhone.remove(user.phone);
        usersByToken.values().removeIf(u -> u == user);
        return json("success", true, "message", "Account deactivated", "scheduled_deletion_date",
            Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
    }

    // ---------------------------------------------------------------- presets, config, products

    private JsonObject presetPage(User user, int page, int size) {
        List<JsonElement> active = new ArrayList<>();
        for (JsonElement preset : presets) {
            if (preset.getAsJsonObject().get("is_active").getAsBoolean()) {
                active.add(preset);
            }
        }
        active.sort((a, b) -> Integer.compare(
            a.getAsJsonObject().get("order_index").getAsInt(), b.getAsJsonObject().get("order_index").getAsInt()));
        page = Math.max(page, 1);
        int total = active.size();
        int pageSize = size <= 0 ? total : size;   // size -1 means all
        int from = Math.min((page - 1) * pageSize, total);
        JsonArray items = new JsonArray();
        active.subList(from, Math.min(from + pageSize, total)).forEach(items::add);
        int pages = pageSize == 0 ? 1 : Math.max(1, (total + pageSize - 1) / pageSize);
        return json("items", items, "total", total, "page", page, "size", pageSize, "pages", pages);
    }

    private JsonObject findPreset(String id) {
        for (JsonElement preset : presets) {
            if (preset.getAsJsonObject().get("id").getAsString().equals(id)) {
                return preset.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject selectPresets(User user, JsonObject body) {
        JsonArray ids = requireArray(body, "presetIds");
        List<String> selected = new ArrayList<>();
        for (JsonElement id : ids) {
            if (findPreset(id.getAsString()) == null) {
                throw new ApiError(400, "Unknown preset: " + id.getAsString(), "PRESET_NOT_FOUND");
            }
            selected.add(id.getAsString());
        }
        user.selectedPresetIds = selected;
        return baseResponse("Presets saved", json("presetIds", selected));
    }

    private JsonObject internalTestStatus(User user) {
        return config.getAsJsonObject("internal_test");
    }

    private JsonElement noSubscription(User user) {
        throw new ApiError(404, "No active subscription", "NO_SUBSCRIPTION");
    }

    private JsonObject createOrder(User user, JsonObject body) {
        String productId = requireString(body, "product_id");
        JsonObject product = null;
        for (JsonElement candidate : products) {
            JsonObject p = candidate.getAsJsonObject();
            if (p.get("id").getAsString().equals(productId) && p.get("is_active").getAsBoolean()) {
                product = p;
            }
        }
        if (product == null) {
            throw new ApiError(404, "No such product on sale: " + productId, "PRODUCT_NOT_FOUND");
        }
        String orderId = "WX" + System.currentTimeMillis() + randomHex(4);
        JsonObject params = json("appId", "wx-stand-in-app",
            "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "nonceStr", randomHex(16),
            "packageValue", "prepay_id=standin_" + orderId, "signType", "RSA", "paySign", "stand-in-unsigned");
        // Orders stay unpaid: the billing side of the stand-in never takes money.
        JsonObject order = json("order_id", orderId, "product_id", productId, "status", "PENDING", "paid", false,
            "amount_in_cents", product.get("price_in_cents").getAsLong(), "currency", "CNY", "created_at", now());
        user.orders.put(orderId, order);
        // The reply is what the app needs to open the cashier (its WechatPaymentLaunchData).
        return json("orderId", orderId, "cashierUrl", "https://payments.example/cashier/" + orderId,
            "jsapiParams", params, "mock", false);
    }

    private JsonObject order(User user, String orderId) {
        JsonObject order = user.orders.get(orderId);
        if (order == null) {
            throw new ApiError(404, "No such order: " + orderId, "ORDER_NOT_FOUND");
        }
        JsonObject status = new JsonObject();
        for (String key : List.of("order_id", "product_id", "status", "paid", "amount_in_cents", "currency", "created_at")) {
            status.add(key, order.get(key));
        }
        return status;
    }

    // ---------------------------------------------------------------- beta and feedback

    private JsonObject submitBetaRequest(User user, JsonObject body) {
        String reason = requireString(body, "reason");
        if (user.betaRequest != null) {
            throw new ApiError(409, "A beta request is already pending", "BETA_REQUEST_PENDING");
        }
        int id = nextBetaRequestId++;
        user.betaRequest = json("id", id, "status", "pending", "reason", reason,
            "source", optString(body, "source"), "created_at", now());
        return json("success", true, "message", "Beta request submitted, pending review", "request_id", id);
    }

    private JsonObject betaRequestStatus(User user) {
        JsonObject request = user.betaRequest;
        boolean has = request != null;
        return json("has_request", has, "status", has ? request.get("status") : null,
            "created_at", has ? request.get("created_at") : null, "approved_at", null, "reject_reason", null,
            "can_reapply", false, "cooldown_days_remaining", null, "is_beta_user", false, "beta_expires_at", null,
            "can_submit_new_request", !has, "cannot_submit_reason", has ? "A beta request is already pending" : null);
    }

    private JsonObject feedback(User user, JsonObject body) {
        requireString(body, "content");
        JsonObject stored = body.deepCopy();
        int id = nextFeedbackId++;
        stored.addProperty("id", id);
        stored.addProperty("created_at", now());
        user.feedback.add(stored);
        return json("success", true, "message", "Thanks for your feedback", "feedback_id", id);
    }

    private JsonObject keyboardFeedback(User user, JsonObject body) {
        String usageId = requireString(body, "usage_id");
        String action = requireString(body, "user_action");
        if (!user.usageIds.contains(usageId)) {
            throw new ApiError(404, "No such usage: " + usageId, "USAGE_NOT_FOUND");
        }
        if (!USER_ACTIONS.contains(action)) {
            throw new ApiError(400, "Unknown user_action: " + action, "BAD_REQUEST");
        }
        JsonObject stored = body.deepCopy();
        stored.addProperty("created_at", now());
        user.keyboardFeedback.add(stored);
        return json("success", true, "message", "Feedback recorded");
    }

    // ---------------------------------------------------------------- keyboard quota and stream

    private ZoneId quotaZone() {
        return ZoneId.of(config.getAsJsonObject("daily_quota").get("timezone").getAsString());
    }

    private int quotaLimit() {
        return config.getAsJsonObject("daily_quota").get("limit").getAsInt();
    }

    /** Starts a new quota day for the user when the date has changed. */
    private void rollQuotaDay(User user) {
        LocalDate today = LocalDate.now(quotaZone());
        if (!today.equals(user.quotaDay)) {
            user.quotaDay = today;
            user.quotaUsed = 0;
        }
    }

    private JsonObject accessStatus(User user) {
        rollQuotaDay(user);
        ZoneId zone = quotaZone();
        String resetTime = user.quotaDay.plusDays(1).atStartOfDay(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        JsonObject quota = json("enabled", true, "limit", quotaLimit(), "used", user.quotaUsed,
            "remaining", Math.max(0, quotaLimit() - user.quotaUsed), "reset_time", resetTime, "timezone", zone.getId());
        return json("access_type", "none", "is_beta_user", false, "daily_quota", quota);
    }

    private JsonElement chatReplyStream(Call call) throws IOException {
        JsonObject request;
        JsonObject preset;
        String usageId;
        synchronized (this) {
            User user = call.user();
            request = call.body();
            JsonArray images = requireArray(request, "images");
            JsonArray hashes = requireArray(request, "image_hashes");
            if (images.isEmpty()) {
                throw new ApiError(400, "No images in the request", "NO_IMAGES");
            }
            if (hashes.size() != images.size()) {
                throw new ApiError(400, "image_hashes must have one hash per image", "BAD_REQUEST");
            }
            String presetId = optString(request, "preset_id");
            preset = presetId == null ? presets.get(0).getAsJsonObject() : findPreset(presetId);
            if (preset == null) {
                throw new ApiError(404, "No such preset: " + presetId, "PRESET_NOT_FOUND");
            }
            rollQuotaDay(user);
            if (user.quotaUsed >= quotaLimit()) {
                throw new ApiError(402, "Today's free replies are used up", "DAILY_QUOTA_EXCEEDED");
            }
            user.quotaUsed++;
            usageId = "usage-" + UUID.randomUUID();
            user.usageIds.add(usageId);
        }
        new ReplyStream(config, preset, request, usageId).writeTo(call.exchange);
        return null;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An answer other than 2xx, sent as JSON {message, error_code}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String errorCode;

        ApiError(int status, String message, String errorCode) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    private interface Handler {
        JsonElement handle(Call call) throws IOException;
    }

    private record Route(String method, Pattern path, boolean locked, Handler handler) {}

    /** One request: its exchange, path parameters and query. */
    private final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query;
        final byte[] rawBody;
        int status = 200;
        private JsonObject body;

        /** Reads the body here, before any lock is taken. */
        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.rawBody = exchange.getRequestBody().readAllBytes();
        }

        String path(int group) {
            return URLDecoder.decode(path.group(group), StandardCharsets.UTF_8);
        }

        int intQuery(String name, int fallback) {
            String value = query.get(name);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, name + " must be a number", "BAD_REQUEST");
            }
        }

        User user() {
            return userFor(exchange);
        }

        JsonObject body() {
            if (body == null) {
                try {
                    body = JsonParser.parseString(new String(rawBody, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "The request body must be a JSON object", "BAD_REQUEST");
                }
            }
            return body;
        }

        JsonElement created(JsonElement reply) {
            status = 201;
            return reply;
        }
    }

    private void get(String path, Handler handler) {
        routes.add(new Route("GET", Pattern.compile(path), true, handler));
    }

    private void post(String path, Handler handler) {
        routes.add(new Route("POST", Pattern.compile(path), true, handler));
    }

    private void put(String path, Handler handler) {
        routes.add(new Route("PUT", Pattern.compile(path), true, handler));
    }

    private void patch(String path, Handler handler) {
        routes.add(new Route("PATCH", Pattern.compile(path), true, handler));
    }

    private void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", Pattern.compile(path), true, handler));
    }

    private void handle(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int status;
        try {
            status = dispatch(exchange, method, path);
        } catch (ApiError e) {
            status = e.status;
            sendError(exchange, e);
        } catch (IOException e) {
            // 499: the client went away, e.g. a reply stream that the app cancelled.
            status = 499;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            sendError(exchange, new ApiError(500, "Stand-in error: " + e, "INTERNAL_ERROR"));
        } finally {
            exchange.close();
        }
        System.out.println("[backend] " + method + " " + path + " " + status);
    }

    private int dispatch(HttpExchange exchange, String method, String path) throws IOException {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method().equals(method)) {
                continue;
            }
            Call call = new Call(exchange, matcher);
            String reply;
            if (route.locked()) {
                // Written out under the lock too, since the reply may be live state.
                synchronized (this) {
                    reply = toJson(route.handler().handle(call));
                }
            } else {
                reply = toJson(route.handler().handle(call));
            }
            if (reply != null) {
                sendJson(exchange, call.status, reply);
            }
            return call.status;
        }
        throw pathKnown
            ? new ApiError(405, method + " is not allowed on " + path, "METHOD_NOT_ALLOWED")
            : new ApiError(404, "No such endpoint: " + path, "NOT_FOUND");
    }

    private static void sendError(HttpExchange exchange, ApiError error) {
        try {
            sendJson(exchange, error.status, GSON.toJson(json("message", error.getMessage(), "error_code", error.errorCode)));
        } catch (IOException | IllegalStateException ignored) {
            // Headers already sent (a stream that failed midway) or the client went away.
        }
    }

    private static String toJson(JsonElement reply) {
        return reply == null ? null : GSON.toJson(reply);
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject load(String name) {
        InputStream in = BackendStandIn.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IllegalStateException("Missing data file /backend/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A JSON object from name, value pairs; values go through Gson, null stays null. */
    static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    /** BaseResponse {code, message, data}. */
    private static JsonObject baseResponse(String message, JsonElement data) {
        return json("code", 200, "message", message, "data", data);
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder hex = new StringBuilder();
        for (byte b : buffer) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The string field, or null when absent or JSON null. */
    static String optString(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The non-blank string field, or a 400. */
    static String requireString(JsonObject body, String name) {
        String value;
        try {
            value = optString(body, name);
        } catch (RuntimeException e) {
            value = null;
        }
        if (value == null || value.isBlank()) {
            throw new ApiError(400, name + " is required", "BAD_REQUEST");
        }
        return value;
    }

    static JsonArray requireArray(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonArray()) {
            throw new ApiError(400, name + " must be a list", "BAD_REQUEST");
        }
        return value.getAsJsonArray();
    }
}
