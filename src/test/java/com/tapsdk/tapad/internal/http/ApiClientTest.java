/*
 * Tests ApiClient against a local MockWebServer. Requests go under the base URL's /api path, and
 * the query comes from the map, appended after any query already in the path. The User-Agent is
 * the caller's header, or failing that the http.agent property, followed by a space and the
 * builder's suffix. The tests also cover JSON and protobuf posts, typed parsing through a Class or
 * a ResponseType, and how HTTP errors, bad JSON and a dead server reach the caller.
 */
package com.tapsdk.tapad.internal.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tapsdk.tapad.internal.http.exception.ApiException;
import com.tapsdk.tapad.internal.http.util.ResponseType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ApiClientTest {
    static class Item {
        String name;
        int count;
    }

    /**
     * As a JUnit rule, the server is started before each test and shut down after it; it serves
     * responses in the order they were enqueued.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private ApiClient client;

    @Before
    public void build() {
        client = new ApiClient.ApiClientBuilder().setBaseUrl(server.url("/api").toString())
                .setHttpClient(new OkHttpClient()).setUserAgentSuffix("ad/1").build();
    }

    /**
     * http.agent is a system property and outlives the test, so clearing it stops one test's
     * fallback User-Agent from leaking into the next.
     */
    @After
    public void clearAgent() {
        System.clearProperty("http.agent");
    }

    /**
     * Builds a map from alternating keys and values; LinkedHashMap keeps insertion order, so the
     * expected query string is fixed. An odd count of arguments throws at the last key.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void getSendsQueryHeadersAndUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        System.setProperty("http.agent", "Dalvik/2.1");

        assertEquals("one", client.get("/items?v=1", map("q", "a b&c", "page", "2"), map("User-Agent", "Game/3", "X-Token", "t")));
        RecordedRequest first = server.takeRequest();
        // The path already holds "?v=1", so the pairs join with '&', and "a b&c" is form-encoded
        // to "a+b%26c".
        assertEquals("/api/items?v=1&q=a+b%26c&page=2", first.getPath());
        assertEquals("t", first.getHeader("X-Token"));
        // The caller's User-Agent header takes the suffix; with no such header the http.agent
        // value takes it instead, as the second request shows.
        assertEquals("Game/3 ad/1", first.getHeader("User-Agent"));

        assertEquals("two", client.observeText("/items", map("page", "3")).blockingFirst());
        RecordedRequest second = server.takeRequest();
        assertEquals("/api/items?page=3", second.getPath());
        assertEquals("Dalvik/2.1 ad/1", second.getHeader("User-Agent"));
    }

    @Test
    public void postSendsJsonWithItsContentType() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        JSONObject data = new JSONObject().put("name", "sword");

        assertEquals("ok", client.post("/items", data));
        RecordedRequest json = server.takeRequest();
        assertEquals("POST", json.getMethod());
        assertEquals("{\"name\":\"sword\"}", json.getBody().readUtf8());
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));

        // A Content-Type passed in the headers overrides the JSON default for a posted body.
        assertEquals("ok", client.observeText("/items", null, map("Content-Type", "text/plain"), data).blockingFirst());
        assertTrue(server.takeRequest().getHeader("Content-Type").startsWith("text/plain"));
    }

    @Test
    public void typedResultsAreParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"name\":\"sword\",\"count\":2},{\"name\":\"shield\",\"count\":1}]"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"bow\",\"count\":5}"));

        List<Item> items = client.fetch(new ResponseType<List<Item>>() {}, "/items");
        assertEquals(2, items.size());
        assertEquals("shield", items.get(1).name);

        Item item = client.observe(Item.class, "/items/3").blockingFirst();
        assertEquals("bow", item.name);
        assertEquals(5, item.count);
    }

    @Test
    public void protobufIsPostedAsBytes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("saved"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("saved"));
        byte[] bytes = {8, 1, 18, 2, 'h', 'i'};

        assertEquals(201, client.postProtobuf("/log", null, map("X-Token", "t"), bytes));
        RecordedRequest request = server.takeRequest();
        assertEquals("application/x-protobuf", request.getHeader("Content-Type"));
        assertEquals("t", request.getHeader("X-Token"));
        assertArrayEquals(bytes, request.getBody().readByteArray());

        // the first response was closed, so the second post reuses its connection
        assertEquals(201, client.postProtobuf("/log", null, null, bytes));
        // getSequenceNumber is the request's index on its connection, counting from 0.
        assertEquals(1, server.takeRequest().getSequenceNumber());
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
        // A truncated object served with status 200 makes fetch fail in parsing with JSONException
        // rather than ApiException.
        server.enqueue(new MockResponse().setBody("{\"name\":"));
        server.enqueue(new MockResponse().setResponseCode(404));

        try {
            client.get("/items");
            fail();
        } catch (ApiException e) {
            assertEquals(500, e.code);
            assertEquals("broken", e.body);
        }
        try {
            client.fetch(Item.class, "/items", new JSONObject());
            fail();
        } catch (JSONException expected) {
        }
        // The 404 with no body arrives as an error on the Observable instead of as a thrown
        // exception.
        client.observeText("/items").test().assertError(ApiException.class);

        // With the server gone there is no HTTP status, so the client reports code 9999.
        server.shutdown();
        try {
            client.get("/items");
            fail();
        } catch (ApiException e) {
            assertEquals(9999, e.code);
        }
    }
}
