/*
 * Request uses this handler when none is given; any non-error reply becomes a success Response
 * without params.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

public class EmptyResponseHandler extends ResponseHandler {

    @Override
    protected Response handleSuccess(Context context, String resp) {
        return new Response(true);
    }
}
