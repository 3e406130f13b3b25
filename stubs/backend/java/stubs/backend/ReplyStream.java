/*
 * Part of the stand-in for the app's backend server (https://api.example): the answer of
 * POST /api/keyboard/chat-reply-stream. It stands in for the language model behind that
 * endpoint. It reads the screenshots the request carries and writes three replies made from
 * the request (the preset's scene, tone and description from presets.json, the number of
 * images, their hashes and sizes, the user's intent), filled into the wording of config.json.
 *
 * Format (what network/SSEStreamProcessor.kt parses): events separated by a blank line, each a
 * "data: {json}" line. metadata {usage_id}; per reply response_start {index, total}, content
 * {index, text} chunks, response_complete {index}; then all_complete. An image that is no
 * picture gives an error event {message, error_code} instead of replies.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class ReplyStream {

    private static final int REPLIES = 3;
    private static final int CHUNK_CODE_POINTS = 6;
    /** The pause after each chunk: three replies take nearly a second, a span the user can cancel in. */
    private static final long CHUNK_DELAY_MS = 30;

    private final JsonObject config;
    private final JsonObject preset;
    private final JsonObject request;
    private final String usageId;
    private OutputStream out;

    ReplyStream(JsonObject config, JsonObject preset, JsonObject request, String usageId) {
        this.config = config;
        this.preset = preset;
        this.request = request;
        this.usageId = usageId;
    }

    void writeTo(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream body = exchange.getResponseBody()) {
            out = body;
            send(event("metadata", "usage_id", usageId));

            List<byte[]> images = new ArrayList<>();
            JsonArray encoded = request.getAsJsonArray("images");
            for (int i = 0; i < encoded.size(); i++) {
                byte[] image = decodePicture(encoded.get(i));
                if (image == null) {
                    JsonObject error = event("error", "message", "Image " + (i + 1) + " is not a picture the model can read");
                    error.addProperty("error_code", "INVALID_IMAGE");
                    send(error);
                    return;
                }
                images.add(image);
            }

            for (int index = 0; index < REPLIES; index++) {
                JsonObject start = event("response_start", "index", index);
                start.addProperty("total", REPLIES);
                send(start);
                String reply = compose(index, images);
                for (int at = 0; at < reply.length(); ) {
                    int end = reply.offsetByCodePoints(at, Math.min(CHUNK_CODE_POINTS, reply.codePointCount(at, reply.length())));
                    JsonObject content = event("content", "index", index);
                    content.addProperty("text", reply.substring(at, end));
                    send(content);
                    at = end;
                    pause();
                }
                send(event("response_complete", "index", index));
            }
            send(event("all_complete", "total", REPLIES));
        }
    }

    /** Reply number index, filled from the preset and the images of this request. */
    private String compose(int index, List<byte[]> images) {
        JsonArray templates = config.getAsJsonArray("reply_templates");
        int image = index % images.size();
        JsonElement hashElement = request.getAsJsonArray("image_hashes").get(image);
        String hash = hashElement.isJsonNull() ? "" : hashElement.getAsString();
        String intent = BackendStandIn.optString(request, "user_intent");
        String intentText = intent == null || intent.isBlank() ? ""
            : config.get("intent_template").getAsString().replace("{user_intent}", intent.trim());
        return templates.get(index % templates.size()).getAsString()
            .replace("{scene}", preset.get("scene").getAsString())
            .replace("{tone}", preset.get("tone").getAsString())
            .replace("{images}", String.valueOf(images.size()))
            .replace("{image}", String.valueOf(image + 1))
            .replace("{hash}", hash.isEmpty() ? "-" : hash.substring(0, Math.min(8, hash.length())))
            .replace("{kb}", String.valueOf((images.get(image).length + 1023) / 1024))
            .replace("{intent}", intentText)
            .replace("{description}", preset.get("description").getAsString());
    }

    private void send(JsonObject event) throws IOException {
        out.write(("data: " + BackendStandIn.GSON.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static JsonObject event(String type, String key, Object value) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add(key, BackendStandIn.GSON.toJsonTree(value));
        return event;
    }

    private static void pause() {
        try {
            Thread.sleep(CHUNK_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The decoded image, or null when it is not a PNG, JPEG, GIF or WebP picture. */
    private static byte[] decodePicture(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;
        String text = element.getAsString();
        int comma = text.startsWith("data:") ? text.indexOf(',') : -1;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean png = startsWith(bytes, 0, (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G');
        boolean jpeg = startsWith(bytes, 0, (byte) 0xFF, (byte) 0xD8, (byte) 0xFF);
        boolean gif = startsWith(bytes, 0, (byte) 'G', (byte) 'I', (byte) 'F', (byte) '8');
        boolean webp = startsWith(bytes, 0, (byte) 'R', (byte) 'I', (byte) 'F', (byte) 'F')
            && startsWith(bytes, 8, (byte) 'W', (byte) 'E', (byte) 'B', (byte) 'P');
        return png || jpeg || gif || webp ? bytes : null;
    }

    private static boolean startsWith(byte[] bytes, int offset, byte... magic) {
        if (bytes.length < offset + magic.length) return false;
        for (int i = 0; i < magic.length; i++) {
            if (bytes[offset + i] != magic[i]) return false;
        }
        return true;
    }
}
