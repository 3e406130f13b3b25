/*
 * Part of the stand-in for the app's backend server (https://api.example): one user's contacts
 * as /api/contacts serves them (ContactEntity with its handles, ContactMemoryItem per layer,
 * ContactMergeResponse). Kept in memory; BackendStandIn calls it under its lock.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import stubs.backend.BackendStandIn.ApiError;

import static stubs.backend.BackendStandIn.json;

final class ContactBook {

    private static final Set<String> LAYERS = Set.of("manual", "user_notes", "preference", "timeline", "summary");
    private static final Set<String> SORT_FIELDS = Set.of("display_name", "created_at", "updated_at", "message_count");

    private final String userId;
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    /** contact id -> layer -> memory item */
    private final Map<String, Map<String, JsonObject>> memory = new HashMap<>();

    ContactBook(String userId) {
        this.userId = userId;
    }

    JsonObject create(JsonObject request) {
        String displayName = BackendStandIn.requireString(request, "display_name");
        String now = BackendStandIn.now();
        String id = "contact-" + UUID.randomUUID();
        String handleId = "handle-" + UUID.randomUUID();
        String nickname = BackendStandIn.optString(request, "nickname");
        JsonObject handle = json("id", handleId, "contact_entity_id", id,
            "nickname", nickname != null ? nickname : displayName, "platform", request.get("platform"),
            "handle_label", request.get("handle_label"), "confidence", 1.0,
            "extra_metadata", json("is_group_chat", request.get("is_group_chat")), "created_at", now, "updated_at", now);
        JsonArray handles = new JsonArray();
        handles.add(handle);
        JsonObject contact = json("id", id, "display_name", displayName, "user_id", userId,
            "primary_handle_id", handleId, "is_disabled", false, "is_favorite", false,
            "avatar_img", request.get("avatar_img"), "message_count", 0, "handle_count", 1, "created_by", "user",
            "created_at", now, "updated_at", now, "handles", handles);
        contacts.put(id, contact);
        return contact;
    }

    /** GET /api/contacts: filter, sort, then page by limit/offset. */
    JsonObject list(Map<String, String> query) {
        int limit = Math.max(1, Math.min(200, intOf(query, "limit", 50)));
        int offset = Math.max(0, intOf(query, "offset", 0));
        boolean includeDisabled = Boolean.parseBoolean(query.get("include_disabled"));
        boolean favoriteFirst = Boolean.parseBoolean(query.get("favorite_first"));
        String search = blankToNull(query.get("search"));
        String platform = blankToNull(query.get("platform"));
        String sortBy = query.getOrDefault("sort_by", "updated_at");
        if (!SORT_FIELDS.contains(sortBy)) {
            throw new ApiError(400, "sort_by must be one of " + SORT_FIELDS, "BAD_REQUEST");
        }
        boolean ascending = "asc".equalsIgnoreCase(query.getOrDefault("order", sortBy.equals("display_name") ? "asc" : "desc"));

        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject contact : contacts.values()) {
            if (!includeDisabled && contact.get("is_disabled").getAsBoolean()) continue;
            if (search != null && !matchesSearch(contact, search.toLowerCase(Locale.ROOT))) continue;
            if (platform != null && !hasPlatform(contact, platform)) continue;
            matches.add(contact);
        }
        Comparator<JsonObject> order = sortBy.equals("message_count")
            ? Comparator.comparingInt(c -> c.get("message_count").getAsInt())
            : Comparator.comparing(c -> c.get(sortBy).getAsString());
        if (!ascending) order = order.reversed();
        if (favoriteFirst) {
            order = Comparator.<JsonObject, Boolean>comparing(c -> !c.get("is_favorite").getAsBoolean()).thenComparing(order);
        }
        matches.sort(order);

        JsonArray items = new JsonArray();
        matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size())).forEach(items::add);
        return json("total", matches.size(), "items", items, "limit", limit, "offset", offset);
    }

    JsonObject get(String id) {
        JsonObject contact = contacts.get(id);
        if (contact == null) {
            throw new ApiError(404, "No such contact: " + id, "CONTACT_NOT_FOUND");
        }
        return contact;
    }

    /** PATCH: only the fields present change; is_disabled is the soft delete. */
    JsonObject update(String id, JsonObject request) {
        JsonObject contact = get(id);
        if (request.has("display_name")) {
            contact.addProperty("display_name", BackendStandIn.requireString(request, "display_name"));
        }
        if (request.has("primary_handle_id")) {
            String handleId = BackendStandIn.requireString(request, "primary_handle_id");
            if (findHandle(contact, handleId) == null) {
                throw new ApiError(400, "Handle " + handleId + " does not belong to this contact", "BAD_REQUEST");
            }
            contact.addProperty("primary_handle_id", handleId);
        }
        for (String flag : List.of("is_disabled", "is_favorite")) {
            if (request.has(flag)) {
                contact.addProperty(flag, request.get(flag).getAsBoolean());
            }
        }
        if (request.has("avatar_img")) {
            contact.add("avatar_img", request.get("avatar_img"));
        }
        if (request.has("profile_metadata") && request.get("profile_metadata").isJsonObject()) {
            JsonObject metadata = contact.has("profile_metadata")
                ? contact.getAsJsonObject("profile_metadata") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : request.getAsJsonObject("profile_metadata").entrySet()) {
                metadata.add(entry.getKey(), entry.getValue());
            }
            contact.add("profile_metadata", metadata);
        }
        contact.addProperty("updated_at", BackendStandIn.now());
        return contact;
    }

    JsonObject memory(String id, String layer) {
        get(id);
        checkLayer(layer);
        JsonObject item = memory.getOrDefault(id, Map.of()).get(layer);
        if (item == null) {
            throw new ApiError(404, "No " + layer + " memory for this contact", "MEMORY_NOT_FOUND");
        }
        return item;
    }

    /** PUT memory-items/{layer}: replaces the layer's item (notes are layer user_notes). */
    JsonObject putMemory(String id, String layer, JsonObject request) {
        get(id);
        checkLayer(layer);
        String schemaVersion = BackendStandIn.requireString(request, "schema_version");
        if (!request.has("payload") || !request.get("payload").isJsonObject()) {
            throw new ApiError(400, "payload must be an object", "BAD_REQUEST");
        }
        String now = BackendStandIn.now();
        Map<String, JsonObject> layers = memory.computeIfAbsent(id, k -> new HashMap<>());
        JsonObject previous = layers.get(layer);
        JsonObject item = json("id", previous != null ? previous.get("id") : "memory-" + UUID.randomUUID(),
            "contact_entity_id", id, "layer_type", layer, "schema_version", schemaVersion,
            "payload", request.get("payload"), "confidence", request.get("confidence"),
            "expires_at", request.get("expires_at"),
            "created_at", previous != null ? previous.get("created_at") : now, "updated_at", now);
        layers.put(layer, item);
        return item;
    }

    /**
     * POST {targetId}/merge: moves the named handles onto the target. A source left without
     * handles is deleted when delete_orphan_entities is set, its memory layers moving to the
     * target where the target has none.
     */
    JsonObject merge(String targetId, JsonObject request) {
        JsonObject target = get(targetId);
        JsonArray handleIds = BackendStandIn.requireArray(request, "handle_ids");
        if (handleIds.isEmpty()) {
            throw new ApiError(400, "handle_ids is empty", "BAD_REQUEST");
        }
        boolean deleteOrphans = request.has("delete_orphan_entities") && request.get("delete_orphan_entities").getAsBoolean();
        List<String> updated = new ArrayList<>();
        List<String> migrated = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        int memoryMoved = 0;
        String now = BackendStandIn.now();

        for (JsonElement element : handleIds) {
            String handleId = element.getAsString();
            JsonObject source = ownerOf(handleId);
            if (source == null) {
                throw new ApiError(404, "No such handle: " + handleId, "HANDLE_NOT_FOUND");
            }
            if (source == target) continue;
            JsonObject handle = findHandle(source, handleId);
            source.getAsJsonArray("handles").remove(handle);
            handle.addProperty("contact_entity_id", targetId);
            handle.addProperty("updated_at", now);
            target.getAsJsonArray("handles").add(handle);
            updated.add(handleId);
            String sourceId = source.get("id").getAsString();
            if (!migrated.contains(sourceId)) migrated.add(sourceId);
        }

        for (String sourceId : migrated) {
            JsonObject source = contacts.get(sourceId);
            JsonArray left = source.getAsJsonArray("handles");
            if (left.isEmpty() && deleteOrphans) {
                Map<String, JsonObject> sourceLayers = memory.remove(sourceId);
                if (sourceLayers != null) {
                    Map<String, JsonObject> targetLayers = memory.computeIfAbsent(targetId, k -> new HashMap<>());
                    for (Map.Entry<String, JsonObject> entry : sourceLayers.entrySet()) {
                        if (!targetLayers.containsKey(entry.getKey())) {
                            entry.getValue().addProperty("contact_entity_id", targetId);
                            targetLayers.put(entry.getKey(), entry.getValue());
                            memoryMoved++;
                        }
                    }
                }
                target.addProperty("message_count",
                    target.get("message_count").getAsInt() + source.get("message_count").getAsInt());
                contacts.remove(sourceId);
                deleted.add(sourceId);
            } else {
                boolean primaryLeft = findHandle(source, source.get("primary_handle_id").isJsonNull()
                    ? "" : source.get("primary_handle_id").getAsString()) != null;
                if (!primaryLeft) {
                    source.add("primary_handle_id", left.isEmpty() ? null : left.get(0).getAsJsonObject().get("id"));
                }
                source.addProperty("handle_count", left.size());
                source.addProperty("updated_at", now);
            }
        }
        target.addProperty("handle_count", target.getAsJsonArray("handles").size());
        target.addProperty("updated_at", now);

        return json("entity", target, "updated_handle_ids", updated, "migrated_entity_ids", migrated,
            "facts_migrated", 0, "memory_items_migrated", memoryMoved, "usage_updated", 0,
            "deleted_entity_ids", deleted);
    }

    private JsonObject ownerOf(String handleId) {
        for (JsonObject contact : contacts.values()) {
            if (findHandle(contact, handleId) != null) return contact;
        }
        return null;
    }

    private static JsonObject findHandle(JsonObject contact, String handleId) {
        for (JsonElement handle : contact.getAsJsonArray("handles")) {
            if (handle.getAsJsonObject().get("id").getAsString().equals(handleId)) {
                return handle.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matchesSearch(JsonObject contact, String needle) {
        if (contact.get("display_name").getAsString().toLowerCase(Locale.ROOT).contains(needle)) return true;
        for (JsonElement handle : contact.getAsJsonArray("handles")) {
            for (String field : List.of("nickname", "handle_label")) {
                String value = BackendStandIn.optString(handle.getAsJsonObject(), field);
                if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) return true;
            }
        }
        return false;
    }

    private static boolean hasPlatform(JsonObject contact, String platform) {
        for (JsonElement handle : contact.getAsJsonArray("handles")) {
            if (platform.equalsIgnoreCase(BackendStandIn.optString(handle.getAsJsonObject(), "platform"))) return true;
        }
        return false;
    }

    private static void checkLayer(String layer) {
        if (!LAYERS.contains(layer)) {
            throw new ApiError(400, "layer must be one of " + LAYERS, "BAD_REQUEST");
        }
    }

    private static int intOf(Map<String, String> query, String name, int fallback) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number", "BAD_REQUEST");
        }
    }

    private static String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value;
    }
}
