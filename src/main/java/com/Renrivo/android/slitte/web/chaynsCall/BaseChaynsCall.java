package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.google.gson.Gson;

/**
 * A call from the page; the handler fills its fields from the request's value.
 */
public abstract class BaseChaynsCall {

    public abstract void call(NewChaynsRequestHandler _requestHandler);

    /**
     * Runs callback(response as JSON) in the handler's page.
     */
    protected void injectJavascript(final NewChaynsRequestHandler _requestHandler, String _callback, Object _response) {
        final String script = _callback + "(" + new Gson().toJson(_response) + ");";
        _requestHandler.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _requestHandler.getWebView().evaluateJavascript(script, null);
            }
        });
    }

}
