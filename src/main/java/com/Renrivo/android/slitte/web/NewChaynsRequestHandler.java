/*
 * Turns JSON strings sent by the page into call objects and runs them on the UI thread. An action
 * number picks a BaseChaynsCall subclass from a static table, and Gson fills it from the request's
 * value. Every field marked JSONRequired must be non-null before the call runs, and a failed
 * lookup or check is logged and the request dropped. Calls reach back to the page through
 * getActivity and getWebView.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Renrivo.android.slitte.web.chaynsCall.BaseChaynsCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowDialogCall;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The page's JavaScript interface: takes {"action": number, "value": {...}} and runs the call
 * registered for the action on the UI thread.
 */
public class NewChaynsRequestHandler {

    private static final String TAG = "NewChaynsRequestHandler";

    /**
     * Action numbers to the calls that answer them.
     */
    private static final HashMap<Integer, Class<? extends BaseChaynsCall>> CALLS = new HashMap<>();

    static {
        // Action 1 is the only entry; any other number is logged as unknown.
        CALLS.put(1, ShowDialogCall.class);
    }

    private final Gson gson = new Gson();
    private final Activity activity;
    private final WebView webView;

    public NewChaynsRequestHandler(Activity _activity, WebView _webView) {
        activity = _activity;
        webView = _webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public void chaynsCall(String _request) {
        // WebView runs JavascriptInterface methods on a background thread rather than the UI
        // thread, so the call is posted through runOnUiThread below.
        JsonObject request = gson.fromJson(_request, JsonObject.class);
        Class<? extends BaseChaynsCall> callClass = CALLS.get(request.get("action").getAsInt());
        if (callClass == null) {
            Log.w(TAG, "Unknown action: " + _request);
            return;
        }
        // A missing value gives null from Gson, which the check below catches.
        final BaseChaynsCall call = gson.fromJson(request.get("value"), callClass);
        if (call == null || !hasRequiredFields(call)) {
            Log.w(TAG, "Required value missing: " + _request);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                call.call(NewChaynsRequestHandler.this);
            }
        });
    }

    private static boolean hasRequiredFields(Object _call) {
        // Walks up through the superclasses so that required fields declared in a parent count
        // too; setAccessible lets private fields be read.
        for (Class<?> type = _call.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(JSONRequired.class)) {
                    field.setAccessible(true);
                    try {
                        if (field.get(_call) == null) {
                            return false;
                        }
                    } catch (IllegalAccessException e) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
