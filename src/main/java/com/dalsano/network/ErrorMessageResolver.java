/*
 * Turns a Volley error object into a user-facing message string. getErrorMessage tests the error's
 * type and hands only server and auth failures to getApiErrorMessage, which reads the HTTP status
 * and JSON body of the response. The other cases map straight to string resources. No state is
 * kept and every method is static.
 */
package com.dalsano.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.appbeat.aletrevino.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ErrorMessageResolver {

    /**
     * The checks run in order. An error matching TimeoutError never reaches the later checks, and anything
     * that matches none of them gets generic_error.
     */
    public static String getErrorMessage(Object error, Context ctx) {
        if (error instanceof TimeoutError)
            return ctx.getResources().getString(R.string.generic_server_down);
        if (isRequestError(error))
            return getApiErrorMessage(error, ctx);
        if (isNetworkError(error))
            return ctx.getResources().getString(R.string.no_internet);

        return ctx.getResources().getString(R.string.generic_error);
    }

    /**
     * NetworkError and NoConnectionError both count as a lost connection and map to no_internet.
     */
    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError
                || error instanceof NoConnectionError);
    }

    private static boolean isRequestError(Object error) {
        return (error instanceof ServerError ||
                error instanceof AuthFailureError);
    }

    /**
     * The error is cast to VolleyError without a check. This is only reached after isRequestError() has
     * matched.
     */
    private static String getApiErrorMessage(Object error, Context ctx) {
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            // Only 422, 401 and 404 have their bodies read; any other status, such as 500, yields
            // generic_server_down.
            switch (networkResponse.statusCode) {
                case 422:
                case 401:
                case 404:
                    try {
                        // The body is decoded with the platform default charset and parsed as a
                        // flat string-to-string JSON object. A body of {"error":"Invalid token"}
                        // returns "Invalid token". A body that cannot be parsed that way throws
                        // and gives generic_server_down.
                        Map<String, String> result = new Gson().fromJson(new String(networkResponse.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result != null && result.containsKey("error")) {
                            return result.get("error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return ctx.getResources().getString(R.string.generic_server_down);
                    }
                    // Reached when parsing succeeds but the map has no "error" key, or when the
                    // body parses to null, as an empty body does.
                    return volleyError.getMessage();
                default:
                    return ctx.getResources().getString(R.string.generic_server_down);
            }
        }
        // A response-less error has no status to inspect, so the generic message is used.
        return ctx.getResources().getString(R.string.generic_error);

    }
}
