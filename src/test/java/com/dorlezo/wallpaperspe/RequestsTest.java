/*
 * Tests the request layer below the screens. It checks how server error codes turn into messages,
 * and that response objects come back whole from a Parcel. It also checks that failures reach a
 * result receiver, that cookies survive a new HttpManager instance, and how many attempts a
 * failing request makes. Two tests run their own HttpServer on a free local port. They clear
 * HttpManager's static instance by reflection so each call gets a fresh manager, as in a new run
 * of the app.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;

import com.dorlezo.wallpaperspe.io.HttpManager;
import com.dorlezo.wallpaperspe.io.gsonmodels.CategoriesResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.WallpapersResponse;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.io.response.ResponseHandler;
import com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.ApiHelper;
import com.dorlezo.wallpaperspe.service.api.CategoriesApiHelper;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class RequestsTest extends AppTestBase {

    private HttpServer local;
    private int resultCode;
    private Bundle resultData;
    /**
     * The receiver ignores STATUS_RUNNING, so after runRequests resultCode and resultData hold the
     * final outcome only.
     */
    private final DetachableResultReceiver.Receiver receiver = (code, data) -> {
        if (code != RequestService.STATUS_RUNNING) {
            resultCode = code;
            resultData = data;
        }
    };

    @After
    public void stopLocalServer() {
        if (local != null) {
            // A zero delay stops the server at once, so its port is freed before the next test.
            local.stop(0);
        }
    }

    /** A server of the test's own, answering with the handler, at the returned address. */
    private String localServer(HttpHandler handler) throws Exception {
        // Port 0 lets the OS choose a free port, and 10 is the connection backlog; the URL is
        // built from the port actually bound.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
        local.createContext("/", handler);
        local.start();
        return "http://127.0.0.1:" + local.getAddress().getPort() + "/";
    }

    /** Drops the process's HttpManager, as a new run of the app starts without one. */
    private static void newRun() throws Exception {
        // The static "instance" field is set to null so the next HttpManager.getInstance call
        // builds a new manager.
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void serverErrorCodesMapToTheirMessages() {
        // Request's default handler is used with an unused endpoint, since handleResponse only
        // parses the given text.
        ResponseHandler handler = new Request("unused", null).getResponseHandler();
        String[][] cases = {{"100", "Unknown error"}, {"2", "Invalid login or password"}, {"3", "E-mail is not confirmed"},
                {"4", "Profile not found"}, {"7", "Unknown error"}};
        for (String[] c : cases) {
            // Codes 2, 3 and 4 map to their own messages, while 100 and 7 both fall back to
            // "Unknown error".
            Response response = handler.handleResponse(app, "{\"code\":" + c[0] + "}");
            assertFalse(response.isSuccessed());
            assertEquals(c[1], response.getErrorMessage());
        }
        assertTrue(handler.handleResponse(app, "{\"code\":0}").isSuccessed());
        // A reply with code 0, or with no code field at all, counts as success.
        assertTrue(handler.handleResponse(app, "{\"data\":[]}").isSuccessed());
        // A body that is not JSON still yields a failed response with a non-null message, not an
        // exception.
        Response broken = handler.handleResponse(app, "<html>");
        assertFalse(broken.isSuccessed());
        assertNotNull(broken.getErrorMessage());
    }

    @Test
    public void repliesComeBackWholeFromAParcel() {
        Response categories = categoriesReply("Nature", "City").getParcelable(RequestService.EXTRA_RESPONSE);
        Response wallpapers = new WallpapersResponseHandler().handleResponse(app, "{\"code\":0,\"data\":[{\"id\":\"7\"}]}");
        Parcel parcel = Parcel.obtain();
        categories.writeToParcel(parcel, 0);
        wallpapers.writeToParcel(parcel, 0);
        // Both responses share one parcel, so after rewinding they must be read back in the order
        // they were written: categories first, then wallpapers.
        parcel.setDataPosition(0);
        CategoriesResponse categoriesRead = Response.CREATOR.createFromParcel(parcel).getAllBundleParams()
                .getParcelable(CategoriesResponseHandler.KEY_CATEGORIES);
        WallpapersResponse wallpapersRead = Response.CREATOR.createFromParcel(parcel).getAllBundleParams()
                .getParcelable(WallpapersResponseHandler.KEY_WALLPAPERS);
        // The parcel is recycled before the assertions, which only use the objects already read
        // from it.
        parcel.recycle();
        assertEquals("City", categoriesRead.getCategories()[1].getTitleEn());
        assertEquals("7", wallpapersRead.getWallpapers()[0].getId());
    }

    @Test
    public void failedRequestsReachTheReceiverWithTheirMessage() {
        // no device id stored yet: the server refuses with code 100
        new CategoriesApiHelper(app, receiver).getCategoriesList(app);
        runRequests();
        assertEquals(RequestService.STATUS_ERROR, resultCode);
        assertEquals("Unknown error", resultData.getString(RequestService.EXTRA_RESPONSE_ERROR_MESSAGE));

        // Once the network info is null, the same call fails with "No internet connection" instead
        // of the server's code-100 message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new CategoriesApiHelper(app, receiver).getCategoriesList(app);
        runRequests();
        assertEquals(RequestService.STATUS_ERROR, resultCode);
        assertEquals("No internet connection", resultData.getString(RequestService.EXTRA_RESPONSE_ERROR_MESSAGE));
    }

    @Test
    public void cookiesTheServerSetsAreSentAgainInTheNextRun() throws Exception {
        // A synchronized list, because the server handler runs on the server's own threads while
        // the test reads the list.
        final List<String> cookiesSent = Collections.synchronizedList(new ArrayList<String>());
        String url = localServer(exchange -> {
            cookiesSent.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // Every answer sets the cookie with a Path attribute, and only the name=value part is
            // expected back.
            exchange.getResponseHeaders().add("Set-Cookie", "session=abc123; Path=/");
            byte[] body = "{\"code\":0}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Each call is preceded by a fresh HttpManager, so the cookie must come from storage that
        // outlives the manager instance.
        newRun();
        assertEquals("{\"code\":0}", HttpManager.getInstance(app).executeHttp(new Request(url, null)));
        newRun();
        HttpManager.getInstance(app).executeHttp(new Request(url, null));
        // The first request carries no Cookie header; the second sends "session=abc123" without
        // the Path attribute.
        assertNull(cookiesSent.get(0));
        assertEquals("session=abc123", cookiesSent.get(1));
    }

    @Test
    public void aRequestThatKeepsFailingEndsWithAnError() throws Exception {
        final AtomicInteger attempts = new AtomicInteger();
        // the connection closes before any answer
        String url = localServer(exchange -> {
            attempts.incrementAndGet();
            exchange.close();
        });
        newRun();
        // The expected 36 connections come from six rounds (one plus five), each making six
        // attempts (one plus five retries).
        new ApiHelper(app, receiver).sendRequest(new Request(url, null));
        runRequests();
        assertEquals(RequestService.STATUS_ERROR, resultCode);
        // RetryHandler(5) allows five retries inside the client and five more rounds in HttpManager
        assertEquals(6 * 6, attempts.get());
    }
}
