package fr.zenberel.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's back end (the API under {@code ClientConfig.rootUrl}, https://appli.example/api,
 * which can't be reached here): an okhttp3 MockWebServer on this machine that answers the app's GET
 * paths from a content folder (stubs/data) and keeps what the app POSTs, so that later reads see it.
 * <p>
 * {@code GET <path>?<query>} below {@code /api/} is answered by the handler registered for its path, else
 * by the file {@code <path>@<k>=<v>&...<ext>} if it exists, else {@code <path><ext>} (ext: .json, .xml,
 * .html, .pdf, .png, .jpg, .zip or none); the query params lang, platform and parent are ignored. A POST
 * is kept ({@link #posts(String)}) and answered by the handler registered for its path, else by the file
 * {@code <path>.post.json}, else {@code {"data":null}}.
 * In the text files (JSON, XML, HTML) the app's API root {@value #CONTENT_ROOT} becomes this server's,
 * so that the content's links (images, PDFs, webcams) come here too.
 */
public class ZenberelServer {

    /** the API root that the content files name */
    public static final String CONTENT_ROOT = "https://appli.example/api";

    private static final String[] EXTENSIONS = {".json", ".xml", ".html", ".pdf", ".png", ".jpg", ".zip", ""};

    /** A kept POST, or a GET handed to a handler: its path (below /api/, without query), query parameters and body */
    public static class Post {
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final byte[] bytes;
        public final String contentType;

        Post(String path, Map<String, String> query, byte[] bytes, String contentType) {
            this.path = path;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.contentType = contentType;
        }
    }

    private final File data;
    private final MockWebServer server = new MockWebServer();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, BiFunction<ZenberelServer, Post, MockResponse>> handlers = new LinkedHashMap<>();
    private final Map<String, BiFunction<ZenberelServer, Post, MockResponse>> getHandlers = new LinkedHashMap<>();
    private volatile boolean down;
    /** read once at start: MockWebServer's own getters lock the server, which its shutdown holds while it waits for the connections */
    private String rootUrl;

    public ZenberelServer(File data) {
        this.data = data;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        // the back end's own behaviour for the requests that need more than a file or keeping them (one line a module)
        LoginBackEnd.register(this);
        InformBackEnd.register(this);
        ContentBackEnd.register(this);
    }

    public ZenberelServer start() throws IOException {
        server.start();
        String url = server.url("/api").toString();
        rootUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return this;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The API root to give ClientConfig, e.g. http://127.0.0.1:41231/api */
    public String rootUrl() {
        return rootUrl;
    }

    /** A URL of this server for a file of the content folder (images, PDFs named in the content) */
    public String url(String path) {
        return rootUrl + "/" + path;
    }

    public File data() {
        return data;
    }

    /** While down, every request fails with HTTP 503 */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Answers the POSTs to this path (below /api/, a trailing * matches any rest) with this handler */
    public void on(String path, BiFunction<ZenberelServer, Post, MockResponse> handler) {
        handlers.put(path, handler);
    }

    /** Answers the GETs to this path (as {@link #on}) with this handler (the request as a Post without body) */
    public void onGet(String path, BiFunction<ZenberelServer, Post, MockResponse> handler) {
        getHandlers.put(path, handler);
    }

    /** The kept POSTs to this path (below /api/), oldest first */
    public synchronized List<Post> posts(String path) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (post.path.equals(path)) {
                found.add(post);
            }
        }
        return found;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private MockResponse answer(RecordedRequest request) {
        if (down) {
            return new MockResponse().setResponseCode(503);
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceFirst("^/api/", "").replaceFirst("^/", "");
        Map<String, String> query = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("lang") && !name.equals("platform") && !name.equals("parent")) {
                query.put(name, url.queryParameter(name));
            }
        }
        boolean get = "GET".equals(request.getMethod());
        Post post = new Post(path, query, request.getBody().readByteArray(), request.getHeader("Content-Type"));
        if (!get) {
            synchronized (this) {
                posts.add(post);
            }
        }
        for (Map.Entry<String, BiFunction<ZenberelServer, Post, MockResponse>> handler : (get ? getHandlers : handlers).entrySet()) {
            String key = handler.getKey();
            if (key.equals(path) || key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return handler.getValue().apply(this, post);
            }
        }
        if (get) {
            return file(path, query);
        }
        File answer = new File(data, path + ".post.json");
        return answer.isFile() ? send(answer) : json("{\"data\":null}");
    }

    private MockResponse file(String path, Map<String, String> query) {
        StringBuilder queryPart = new StringBuilder();
        for (Map.Entry<String, String> param : query.entrySet()) {
            queryPart.append(queryPart.length() == 0 ? "@" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        for (String base : new String[]{path + queryPart, path}) {
            for (String ext : EXTENSIONS) {
                File file = new File(data, base + ext);
                if (file.isFile()) {
                    return send(file);
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse send(File file) {
        try {
            String name = file.getName();
            String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".xml") ? "text/xml; charset=utf-8"
                    : name.endsWith(".html") ? "text/html; charset=utf-8"
                    : name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg"
                    : "application/octet-stream";
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (type.startsWith("text") || type.startsWith("application/json")) {
                bytes = new String(bytes, StandardCharsets.UTF_8).replace(CONTENT_ROOT, rootUrl()).getBytes(StandardCharsets.UTF_8);
            }
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
