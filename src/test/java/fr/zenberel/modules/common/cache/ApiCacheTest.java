/*
 * Tests ApiCache's strategies end to end. Each test queues responses on an OkHttp MockWebServer,
 * points ClientConfig at it and asks DataXmlRepository for the data XML of id 113. load() turns
 * each callback into a Result on a queue. next() runs the main looper while polling that queue, so
 * callbacks on the main thread or another thread are both seen. Cached data persists between loads
 * within a test, and server request counts prove when the network was hit.
 */
package fr.zenberel.modules.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.rest.DataXmlRepository;
import fr.zenberel.modules.common.rest.exception.HttpErrorException;
import fr.zenberel.modules.common.rest.exception.InvalidCacheException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ApiCache's strategies, through the configuration download (DataXmlRepository) against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCacheTest {

    /** What a callback received: data (null when not retrieved), from cache or not, and the error */
    private static class Result {
        final String data;
        final boolean fromCache;
        final Exception error;

        Result(String data, boolean fromCache, Exception error) {
            this.data = data;
            this.fromCache = fromCache;
            this.error = error;
        }
    }

    /**
     * JUnit builds a new test instance per test, so each test gets its own server and response
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private DataXmlRepository repository;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The base URL is /api on the mock server. MockWebServer answers requests with the
        // enqueued responses in order, whatever their path.
        ClientConfig.set(new ClientConfig(0, 113, server.url("/api").toString(), ClientConfig.CustomerType.CITY, 0, false,
                ClientConfig.ResortArea.EU, ClientConfig.DistanceUnit.METRIC, ClientConfig.TemperatureUnit.CELSIUS,
                ClientConfig.Mode.APP, ClientConfig.Platform.MOBILE, ClientConfig.Deployment.DEV));
        // Sets up the cache the repository reads and writes; calling it again later in a test
        // mimics an app restart.
        CacheManager.init(RuntimeEnvironment.getApplication());
        repository = new DataXmlRepository();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private BlockingQueue<Result> load(int strategy) {
        // A thread-safe queue, because the callback may run on a thread other than the test's.
        BlockingQueue<Result> results = new LinkedBlockingQueue<>();
        repository.getDataXml(113, strategy, new ApiCache.Callback<InputStream>() {
            @Override
            public void onDataRetrieved(InputStream data, DateTime expirationDate, boolean wasInCache, Exception error) {
                try {
                    // The body is read into a string inside the callback. If the read fails, the
                    // Result holds the exception and no data.
                    results.add(new Result(new String(data.readAllBytes(), StandardCharsets.UTF_8), wasInCache, error));
                } catch (Exception e) {
                    results.add(new Result(null, false, e));
                }
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                results.add(new Result(null, false, error));
            }
        });
        return results;
    }

    /** The next callback (delivered on the main thread when Retrofit finds Android, else on OkHttp's) */
    private static Result next(BlockingQueue<Result> results) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms poll, about 10 s, before failing. Each round first runs the
        // main looper's pending tasks, so main-thread callbacks get delivered.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Result result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no callback");
    }

    private static MockResponse xml(String body, int maxAge) {
        // max-age is in seconds and sets how long the cached copy stays valid: 600 is ten minutes,
        // 0 makes it stale at once.
        return new MockResponse().setHeader("Cache-Control", "max-age=" + maxAge).setBody(body);
    }

    @Test
    public void cacheOnlyWithNothingCachedFailsWithoutCallingTheServer() throws Exception {
        Result result = next(load(CacheStrategy.CACHE_ONLY));
        assertTrue(result.error instanceof InvalidCacheException);
        // Zero requests proves CACHE_ONLY never went to the network.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void validCacheAnswersWithoutTheNetworkThenCacheOnlyReadsIt() throws Exception {
        server.enqueue(xml("<data>v1</data>", 600));
        Result first = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        assertEquals("<data>v1</data>", first.data);
        assertFalse(first.fromCache);

        Result second = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        assertEquals("<data>v1</data>", second.data);
        assertTrue(second.fromCache);
        // One request for two loads: the second was answered from the cache while still within its
        // 600 s.
        assertEquals(1, server.getRequestCount());

        // the cache survives a restart of the app
        CacheManager.init(RuntimeEnvironment.getApplication());
        assertEquals("<data>v1</data>", next(load(CacheStrategy.CACHE_ONLY)).data);
    }

    @Test
    public void expiredCacheGoesToTheNetwork() throws Exception {
        server.enqueue(xml("<data>v1</data>", 0));
        server.enqueue(xml("<data>v2</data>", 0));
        // With max-age 0, v1 is stale at once, so the second load fetches v2 from the network.
        next(load(CacheStrategy.ASYNC_IF_NEEDED));
        Result second = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        assertEquals("<data>v2</data>", second.data);
        assertFalse(second.fromCache);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void cacheThenAsyncDeliversTheCacheThenTheNetwork() throws Exception {
        server.enqueue(xml("<data>v1</data>", 600));
        server.enqueue(xml("<data>v2</data>", 600));
        // ASYNC_ONLY is used here only to put v1 in the cache.
        next(load(CacheStrategy.ASYNC_ONLY));

        BlockingQueue<Result> results = load(CacheStrategy.CACHE_THEN_ASYNC);
        // CACHE_THEN_ASYNC delivers two callbacks to the same queue: the cached v1 first, then the
        // network's v2.
        Result cached = next(results);
        Result fresh = next(results);
        assertEquals("<data>v1</data>", cached.data);
        assertTrue(cached.fromCache);
        assertEquals("<data>v2</data>", fresh.data);
        assertFalse(fresh.fromCache);
    }

    @Test
    public void notModifiedKeepsTheCachedData() throws Exception {
        // The ETag lets the next request be conditional. The 304 reply carries no body, so the
        // cached v1 is returned and its max-age of 600 becomes the new validity.
        server.enqueue(xml("<data>v1</data>", 0).setHeader("ETag", "\"v1\""));
        server.enqueue(new MockResponse().setResponseCode(304).setHeader("Cache-Control", "max-age=600"));
        next(load(CacheStrategy.ASYNC_IF_NEEDED));

        Result result = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        assertEquals("<data>v1</data>", result.data);
        assertTrue(result.fromCache);
        // the new headers are kept: the data is valid again
        assertTrue(next(load(CacheStrategy.ASYNC_IF_NEEDED)).fromCache);
        // Two requests over three loads: the third was served from the cache without the network.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void httpErrorsReachTheCallbackOrFallBackToTheCache() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        Result error = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        // With nothing cached, the 500 reaches the callback as an HttpErrorException carrying its
        // code and body.
        assertTrue(error.error instanceof HttpErrorException);
        assertEquals(500, ((HttpErrorException) error.error).getCode());
        assertEquals("boom", ((HttpErrorException) error.error).getBody());

        server.enqueue(xml("<data>v1</data>", 0));
        // Two 503s are queued: one for the fallback load and one for the NO_CACHE load.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        // Caches v1 with max-age 0, so the next load must go to the network and meet the 503.
        next(load(CacheStrategy.ASYNC_IF_NEEDED));
        // expired cache and a failing server: the cached data, with the error
        Result fallback = next(load(CacheStrategy.ASYNC_IF_NEEDED));
        assertEquals("<data>v1</data>", fallback.data);
        assertTrue(fallback.error instanceof HttpErrorException);
        // no cache wanted: the error alone
        Result noCache = next(load(CacheStrategy.NO_CACHE));
        assertTrue(noCache.error instanceof HttpErrorException);
    }
}
