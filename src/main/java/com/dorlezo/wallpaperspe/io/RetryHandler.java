package com.dorlezo.wallpaperspe.io;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Allows a failed request to be sent again until it has been retried the given number of times.
 */
public class RetryHandler implements HttpRequestRetryHandler {

   private final int mMaxRetries;

   public RetryHandler(int maxRetries) {
      mMaxRetries = maxRetries;
   }

   @Override
   public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
      // Every IOException is retried alike. executionCount is 1 after the first failure, so a
      // request goes out at most mMaxRetries + 1 times.
      return executionCount <= mMaxRetries;
   }
}
