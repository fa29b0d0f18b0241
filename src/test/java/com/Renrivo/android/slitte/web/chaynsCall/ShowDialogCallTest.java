/*
 * Builds the real MainActivity under Robolectric and takes the handler it registered under
 * JAVASCRIPT_INTERFACE from the WebView shadow. Each test sends the handler a JSON request with
 * action 1, then idles the main looper so the dialog appears. It then clicks a button, cancels the
 * dialog or advances the clock. page() reads the last JavaScript evaluated in the WebView, which
 * must be the named callback called with the chosen buttonType.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.Renrivo.android.slitte.MainActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The page sends a dialog request through the interface that the activity registered.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogCallTest {

    /**
     * JSON fragment naming the page function that gets the result; it is joined to a dialog
     * fragment with a comma inside the value object.
     */
    private static final String CALLBACK = "\"callback\":\"onDialog\"";

    private WebView webView;
    private NewChaynsRequestHandler handler;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
        handler = (NewChaynsRequestHandler) shadowOf(webView).getJavascriptInterface(MainActivity.JAVASCRIPT_INTERFACE);
    }

    /**
     * Yes is buttonType 1 and No is buttonType 0; _positiveExtra goes inside the Yes object, so it
     * must start with a comma, for example ",\"collapseTime\":3".
     */
    private static String dialog(String _positiveExtra) {
        return "\"dialog\":{\"title\":\"Delete\",\"message\":\"Are you sure?\",\"buttons\":["
                + "{\"text\":\"Yes\",\"buttonType\":1" + _positiveExtra + "},{\"text\":\"No\",\"buttonType\":0}]}";
    }

    private AlertDialog send(String _value) {
        // Wraps the fragment as {"action":1,"value":{...}}.
        handler.chaynsCall("{\"action\":1,\"value\":{" + _value + "}}");
        // Idling runs work posted to the main thread, so the latest dialog is the one this request
        // showed, or null when none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String page() {
        // Idled again because evaluating the callback may itself be posted after the click.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pressedPositiveButtonReachesThePage() {
        AlertDialog dialog = send(CALLBACK + "," + dialog(""));
        assertTrue(dialog.isShowing());
        assertEquals("Delete", shadowOf(dialog).getTitle());
        assertEquals("Are you sure?", shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("onDialog({\"buttonType\":1});", page());
    }

    @Test
    public void negativeAndCancelReachThePageAsTheirButtonTypes() {
        send(CALLBACK + "," + dialog("")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("onDialog({\"buttonType\":0});", page());

        // Cancelling without any button reaches the page as buttonType -1.
        send(CALLBACK + "," + dialog("")).cancel();
        assertEquals("onDialog({\"buttonType\":-1});", page());
    }

    @Test
    public void requestWithoutCallbackOrDialogShowsNothing() {
        // A fresh activity per test means null here proves that neither fragment alone shows a
        // dialog.
        assertNull(send(dialog("")));
        assertNull(send(CALLBACK));
    }

    @Test
    public void buttonWithCloseTimePressesItselfInItsIconColour() {
        AlertDialog dialog = send(CALLBACK + "," + dialog(",\"collapseTime\":3,\"icon\":{\"name\":\"check\",\"color\":\"#00ff00\"}"));
        // The icon colour #00ff00 is applied to the button text and equals Color.GREEN.
        assertEquals(Color.GREEN, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        // collapseTime 3 counts in seconds: after 2 s the dialog is still open, and at 3 s it
        // closes and reports the positive button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals("onDialog({\"buttonType\":1});", page());
    }

}
