/*
 * Sends POST requests over one shared Apache HttpClient and returns the response body as text.
 * getInstance builds the single instance, which loads saved cookies into an in-memory store bound
 * to a shared HttpContext. executeHttp copies a Request's headers and form parameters or raw body
 * into an HttpPost, retries with growing pauses while the retry handler allows, then writes the
 * store's cookies back to persistent storage. convertResponse turns the response entity into one
 * string. The retry counter is an instance field, so all calls on the instance share it.
 */
package com.dorlezo.wallpaperspe.io;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.utils.PersistentCookieStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpManager {

    /**
     * Every request carries this Basic Authorization header; the value is Base64 encoded once when
     * the class loads, with NO_WRAP so no line break ends up in the header.
     */
    private static final String AUTHORIZATION = "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);

   private static HttpManager instance = null;
   private final AbstractHttpClient mClient;
   private final HttpContext localContext;
   private final CookieStore cookieStore;
   /**
    * Failures in the current run of retries; it sets the pause length and is reset after a
    * success.
    */
   private int executionCount = 0;
   private final Context context;
   /**
    * Passed to RetryHandler in the constructor as its limit.
    */
   public static final int MAX_COUNT = 5;

   /**
    * 30 pooled connections in total and 30 per route, 20-second connect and read timeouts, and
    * HTTP/1.1 with UTF-8 content; http and https are registered on ports 80 and 443.
    */
   private HttpManager(Context context) {
      this.context = context;
      HttpParams params = new BasicHttpParams();
      params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
      params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,new ConnPerRouteBean(30));
      params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, true);
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
      params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
      params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
      SchemeRegistry sReg = new SchemeRegistry();
      sReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      sReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
      ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,
            sReg);
      cookieStore = new BasicCookieStore();
      final PersistentCookieStore persCookie = new PersistentCookieStore(context);
      final List<Cookie> cookieList = persCookie.getCookies();

      // Cookies saved by an earlier executeHttp are loaded here so that the first request of a new
      // process sends them.
      if (cookieList.size() != 0) {
            for (Cookie item : cookieList) {
               cookieStore.addCookie(item);
            }
      }
      localContext = new BasicHttpContext();
      localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
      mClient = new DefaultHttpClient(manager, params);
      mClient.setHttpRequestRetryHandler(new RetryHandler(MAX_COUNT));
   }

   /**
    * Double-checked creation. Only the first call's context is used, and later calls get the same
    * instance whatever context they pass.
    */
   public static HttpManager getInstance(Context context) {

      if (instance == null) {
         synchronized (HttpManager.class) {
            if (instance == null) {
               instance = new HttpManager(context);
            }
         }
      }
      return instance;
   }

   public AbstractHttpClient getClient() {
      return mClient;
   }

   public String executeHttp(Request request) throws URISyntaxException, IllegalStateException, IOException {
      String result = null;
      final URI uri = new URI(request.getEndpoint());
      final ArrayList<NameValuePair> postParametersList = new ArrayList<NameValuePair>();
      final String httpBoby = request.getHttpBody();

      final HttpPost post = new HttpPost(uri);
      post.setHeader("Authorization", AUTHORIZATION);
      Bundle httpHeaders = request.getHttpHeaders();

      Bundle postParameters = request.getPostParametrs();

      // These are added after Authorization with addHeader, so a header of the same name is sent
      // alongside it rather than replacing it.
      for (String key : httpHeaders.keySet()) {
         post.addHeader(key, httpHeaders.getString(key));
      }

      for (String key : postParameters.keySet()) {
         postParametersList.add(new BasicNameValuePair(key, postParameters
               .getString(key)));
      }

      // An empty parameter Bundle leaves the post without a form entity.
      if (postParametersList.size() != 0) {
         try {
            final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                  postParametersList, HTTP.UTF_8);

            post.setEntity(formEntity);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      // A non-empty raw body replaces the form entity set above, because setEntity keeps only the
      // last entity; its bytes use the platform default charset.
      if (httpBoby != null && !TextUtils.isEmpty(httpBoby)) {

         ByteArrayEntity bodyEntity = new ByteArrayEntity(httpBoby.getBytes());
         post.setEntity(bodyEntity);
      }

      boolean retry = true;

      // This is the RetryHandler(MAX_COUNT) set in the constructor. Its retryRequest result decides
      // whether the loop goes on.
      HttpRequestRetryHandler retryHandler = mClient
            .getHttpRequestRetryHandler();

      // Retry until the handler gives up, waiting longer after each failure
      while (retry) {
         try {
            final HttpResponse response = mClient.execute(post, localContext);
            result = convertResponse(response);
            retry = false;
            // A success clears the count, so the next call starts its pauses from one second
            // again.
            executionCount = 0;
         } catch (IOException ex) {
            Log.e(" exeption ", " exeption ", ex);
            // The first failure sets the count to 1 and pauses 1000 ms, the second sets 2 and
            // pauses 2000 ms, and so on. The pause also runs after the handler returns false; the
            // loop then ends with result still null, which is returned.
            executionCount++;
            retry = retryHandler.retryRequest(ex, executionCount, localContext);

            try {
               Thread.sleep(executionCount * 1000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } catch (NullPointerException npe) {
            Log.e(" exeption ", " exeption ", npe);
            // The NullPointerException is wrapped in an IOException because retryRequest takes an
            // IOException; the failure is then counted and paused like any other.
            IOException ioex = new IOException("NPE in HttpClient"
                  + npe.getMessage());

            executionCount++;
            retry = retryHandler.retryRequest(ioex, executionCount, localContext);

            try {
               Thread.sleep(executionCount * 1000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

      }

      // Runs whether or not a response arrived. Every cookie in the shared store, including any
      // set by this response, is added to the persistent store so that the constructor can reload
      // it in a later process.
      final PersistentCookieStore persCookie = new PersistentCookieStore(context);
      final CookieStore cStore = (CookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE);
      final List<Cookie> cStoreList = cStore.getCookies();

      for (Cookie item : cStoreList) {
            persCookie.addCookie(item);
      }

      return result;
   }

   /**
    * Reads the entity line by line and appends the lines with no separator, so line breaks are
    * dropped. On OutOfMemoryError it shows a toast and returns the text read so far.
    */
   private String convertResponse(HttpResponse response)
             throws IllegalStateException, IOException, OutOfMemoryError {
         final StringBuilder builder = new StringBuilder();
         BufferedReader reader = null;
         InputStream in = null;

         try {
            in = response.getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null) {
               builder.append(line);
            }

         } catch (OutOfMemoryError e) {
            Toast.makeText(context, "To many picture, please wait 45 minutes", Toast.LENGTH_SHORT).show();
         } finally {
            in.close();
            reader.close();
         }

         return builder.toString();
   }
}
