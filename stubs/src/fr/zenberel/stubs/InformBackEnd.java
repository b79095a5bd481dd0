/*
 * Keeps its state in memory for as long as the server runs: kept holds the posted reports, and
 * statuses maps a uid to the status it was last changed to. All three handlers are synchronized on
 * that shared state. A new report's uid counts from the number already kept. On every listing, the
 * seed list is read again from its file, the kept reports of the matching e-mail are appended as
 * copies without that e-mail, and only then are the recorded statuses applied, to seed and kept
 * reports alike. This means an update can come before or after the report it names.
 */
package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The back end of the report module (inform): keeps each report posted to {@code moduleinform/{id}/inform}
 * (multipart: part {@code issue} JSON, parts {@code images}, saved under signalements/photos/ and served
 * from there), lists the kept reports of the asking e-mail after the seed ones of
 * {@code signalements[/secure].post.json} in the SheetDTO shape (new ones get the first status of the
 * source's configuration, and the role of the e-mail's account in {@code signalements/accounts.json});
 * {@code signalements/secure} answers 403 to an e-mail without an account there (not validated yet).
 * {@code signalements/update/{uid}} changes the status of the report with that uid.
 */
final class InformBackEnd {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final List<ObjectNode> kept = new ArrayList<>();
    private final Map<String, String> statuses = new HashMap<>();

    private InformBackEnd() {
    }

    static void register(ZenberelServer server) {
        InformBackEnd backEnd = new InformBackEnd();
        server.on("moduleinform/*", backEnd::keep);
        server.on("signalements/update/*", backEnd::update);
        server.on("signalements", backEnd::list);
        server.on("signalements/secure", backEnd::list);
    }

    private synchronized MockResponse keep(ZenberelServer server, ZenberelServer.Post post) {
        String[] path = post.path.split("/");
        if (path.length != 3 || !path[2].equals("inform")) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            String uid = "sig-app-" + (kept.size() + 1);
            JsonNode issue = null;
            ArrayNode images = JSON.createArrayNode();
            try (MultipartReader reader = new MultipartReader(new Buffer().write(post.bytes),
                    MediaType.get(post.contentType).parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    if (disposition.contains("name=\"issue\"")) {
                        issue = JSON.readTree(part.body().readUtf8());
                    } else if (disposition.contains("name=\"images\"")) {
                        String name = "signalements/photos/" + uid + "-" + (images.size() + 1) + ".jpg";
                        File file = new File(server.data(), name);
                        file.getParentFile().mkdirs();
                        Files.write(file.toPath(), part.body().readByteArray());
                        images.add(server.url(name));
                    }
                }
            }
            if (issue == null) {
                return new MockResponse().setResponseCode(400);
            }
            JsonNode statusList = JSON.readTree(new File(server.data(), "moduleinform/" + path[1] + ".json"))
                    .path("data").path("statusList");
            ObjectNode sheet = JSON.createObjectNode();
            sheet.put("uid", uid);
            sheet.put("category", issue.path("category").asLong());
            sheet.put("subCategory", issue.path("subCategory").asLong());
            sheet.put("comment", issue.path("comment").asText());
            sheet.put("address", issue.path("address").asText(null));
            sheet.put("latitude", issue.path("latitude").asDouble());
            sheet.put("longitude", issue.path("longitude").asDouble());
            sheet.put("status", statusList.size() > 0 ? statusList.get(0).path("status").asText() : "NEW");
            sheet.set("images", images);
            sheet.put("creationDate", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            sheet.put("email", issue.path("email").asText());
            kept.add(sheet);
            return ZenberelServer.json("{\"data\":{\"uid\":\"" + uid + "\"}}");
        } catch (IOException | RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private synchronized MockResponse list(ZenberelServer server, ZenberelServer.Post post) {
        try {
            String email = JSON.readTree(post.body).path("email").asText();
            JsonNode account = null;
            for (JsonNode candidate : JSON.readTree(new File(server.data(), "signalements/accounts.json")).path("accounts")) {
                if (candidate.path("email").asText().equalsIgnoreCase(email)) {
                    account = candidate;
                }
            }
            if (account == null && post.path.equals("signalements/secure")) {
                // the e-mail has not been validated yet
                return new MockResponse().setResponseCode(403);
            }
            String role = account != null ? account.path("role").asText("READER") : "READER";
            ArrayNode list = (ArrayNode) JSON.readTree(new File(server.data(), post.path + ".post.json")).path("data");
            for (ObjectNode sheet : kept) {
                if (sheet.path("email").asText().equalsIgnoreCase(email)) {
                    ObjectNode dto = sheet.deepCopy();
                    dto.remove("email");
                    dto.put("role", role);
                    list.add(dto);
                }
            }
            for (JsonNode sheet : list) {
                String status = statuses.get(sheet.path("uid").asText());
                if (status != null) {
                    ((ObjectNode) sheet).put("status", status);
                }
            }
            ObjectNode answer = JSON.createObjectNode();
            answer.set("data", list);
            return ZenberelServer.json(answer.toString());
        } catch (IOException | RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private synchronized MockResponse update(ZenberelServer server, ZenberelServer.Post post) {
        try {
            String status = JSON.readTree(post.body).path("status").asText(null);
            if (status == null) {
                return new MockResponse().setResponseCode(400);
            }
            statuses.put(post.path.substring("signalements/update/".length()), status);
            return ZenberelServer.json("{\"data\":null}");
        } catch (IOException e) {
            return new MockResponse().setResponseCode(400);
        }
    }
}
