package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * The login provider's back end ({@code POST modulelogin/{id}/auth?mode=authenticate|token|logout}, the
 * provider's urlApiLogin): checks the posted credentials against {@code modulelogin/{id}/users.json} and
 * answers the user's profile as plain JSON, or HTTP 401 with the file's refusal ({@code error},
 * {@code error_description}); token and logout act on the session kept by its access token (HTTP 403 if unknown).
 */
public class LoginBackEnd {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** signed-in profiles by their access token */
    private final Map<String, JsonNode> sessions = new ConcurrentHashMap<>();

    static void register(ZenberelServer server) {
        server.on("modulelogin/*", new LoginBackEnd()::answer);
    }

    private MockResponse answer(ZenberelServer server, ZenberelServer.Post post) {
        try {
            JsonNode users = JSON.readTree(new File(server.data(), post.path.replaceFirst("/[^/]*$", "/users.json")));
            JsonNode body = JSON.readTree(post.body);
            String mode = String.valueOf(post.query.get("mode"));
            if (mode.equals("authenticate")) {
                String username = body.path("username").asText();
                String password = body.path("password").asText();
                if (username.isEmpty() || password.isEmpty()) {
                    return refused(users, "emptyField");
                }
                for (JsonNode user : users.path("users")) {
                    JsonNode profile = user.path("profile");
                    if (profile.path("username").asText().equalsIgnoreCase(username) && user.path("password").asText().equals(password)) {
                        sessions.put(profile.at("/specific/access_token").asText(), profile);
                        return ZenberelServer.json(profile.toString());
                    }
                }
                return refused(users, "wrongCredentials");
            }
            String token = body.path("access_token").asText();
            JsonNode profile = mode.equals("logout") ? sessions.remove(token) : sessions.get(token);
            if (profile == null) {
                return new MockResponse().setResponseCode(403);
            }
            return ZenberelServer.json(mode.equals("logout") ? "{}" : profile.toString());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse refused(JsonNode users, String reason) {
        return ZenberelServer.json(users.path("refused").path(reason).toString()).setResponseCode(401);
    }
}
