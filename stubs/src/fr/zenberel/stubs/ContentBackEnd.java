package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

/**
 * The town server's queries over its content. {@code GET search/{appId}?search=…} answers the entries of
 * {@code search/{appId}.json} (what the app's search can find: modules, networks, articles…) whose name
 * or description holds every word of the query, case and accents aside. {@code GET generic/{sourceId}/items?ids=…}
 * answers the items of {@code generic/{sourceId}/items.json} with these ids, in the order asked. Both in
 * the ResultDTO shape ({@code {"data": [...]}}), HTTP 404 when the content has no such file.
 */
final class ContentBackEnd {

    private static final ObjectMapper JSON = new ObjectMapper();

    private ContentBackEnd() {
    }

    static void register(ZenberelServer server) {
        server.onGet("search/*", ContentBackEnd::search);
        server.onGet("generic/*", ContentBackEnd::items);
    }

    private static MockResponse search(ZenberelServer server, ZenberelServer.Post request) {
        List<String> words = Arrays.asList(plain(String.valueOf(request.query.get("search"))).trim().split("\\s+"));
        try {
            ArrayNode found = JSON.createArrayNode();
            for (JsonNode entry : JSON.readTree(new File(server.data(), request.path + ".json")).path("data")) {
                String text = plain(entry.path("name").asText() + " " + entry.path("description").asText());
                if (words.stream().allMatch(text::contains)) {
                    found.add(entry);
                }
            }
            return answer(server, found);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse items(ZenberelServer server, ZenberelServer.Post request) {
        String[] path = request.path.split("/");
        if (path.length != 3 || !path[2].equals("items")) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            JsonNode items = JSON.readTree(new File(server.data(), request.path + ".json")).path("data");
            ArrayNode found = JSON.createArrayNode();
            for (String id : String.valueOf(request.query.get("ids")).split(",")) {
                for (JsonNode item : items) {
                    if (item.path("id").asText().equals(id)) {
                        found.add(item);
                    }
                }
            }
            return answer(server, found);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    /** The text in lower case without its accents */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static MockResponse answer(ZenberelServer server, ArrayNode data) {
        return ZenberelServer.json(JSON.createObjectNode().set("data", data).toString()
                .replace(ZenberelServer.CONTENT_ROOT, server.rootUrl()));
    }
}
