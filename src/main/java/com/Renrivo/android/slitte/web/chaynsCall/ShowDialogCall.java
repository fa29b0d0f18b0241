/*
 * Shows a dialog described by the request and reports which button the user pressed back to the
 * page. call() hands the Dialog's title, message and per-type button text, icon and close time to
 * ChaynsDialogManager.showDialog on the handler's activity. When the manager reports a result, the
 * callback translates it into a ButtonTypes value and injects a ShowDialogCallResponse into the
 * JavaScript function named by callback. Dialog, Button and Icon only hold the request data, and
 * their lookups pick buttons by type.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

/**
 * Shows a dialog with a positive and a negative button and reports the pressed button.
 */
public class ShowDialogCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @JSONRequired
    private Dialog dialog;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Without a dialog or an activity nothing is shown, and the JavaScript callback is never
        // invoked.
        if (dialog != null && _requestHandler.getActivity() != null) {
            // Arguments go in a fixed order: positive text and icon, negative text and icon, then
            // positive and negative close times. Swapping them would put the labels on the wrong
            // buttons.
            ChaynsDialogManager.showDialog(_requestHandler.getActivity(), dialog.getTitle(), dialog.getMessage(), dialog.getButtonText(ButtonTypes.POSITIVE), dialog.getButtonIcon(ButtonTypes.POSITIVE), dialog.getButtonText(ButtonTypes.NEGATIVE), dialog.getButtonIcon(ButtonTypes.NEGATIVE), dialog.getButtonCloseTime(ButtonTypes.POSITIVE), dialog.getButtonCloseTime(ButtonTypes.NEGATIVE), new IValueCallback<Integer>() {
                @Override
                public void callback(Integer Value) {
                    // Dialog result (Value):
                    //                          Cancel = 0
                    //                          Positive = 1
                    //                          Negative = 2
                    //
                    // Map the result to the matching button type
                    int newValue = 0;
                    // The manager's numbering differs from ButtonTypes, so each result is
                    // converted. For example, NEGATIVE from the manager (2) becomes
                    // ButtonTypes.NEGATIVE (0), and CANCEL (0) becomes -1.
                    switch (Value) {
                        case ChaynsDialogManager.CANCEL:
                            newValue = ButtonTypes.CANCEL.getValue();
                            break;
                        case ChaynsDialogManager.POSITIVE:
                            newValue = ButtonTypes.POSITIVE.getValue();
                            break;
                        case ChaynsDialogManager.NEGATIVE:
                            newValue = ButtonTypes.NEGATIVE.getValue();
                            break;
                    }
                    // The response goes to the page function whose name came in the callback
                    // field, so the page receives the ButtonTypes numbering rather than the
                    // manager's.
                    injectJavascript(_requestHandler, callback,
                            new ShowDialogCallResponse(newValue));
                }
            });
        }
    }

    /**
     * Payload handed to injectJavascript; its only data is the mapped button type.
     */
    private class ShowDialogCallResponse {
        @SuppressWarnings("unused")
        private int buttonType;

        public ShowDialogCallResponse(int _buttonType) {
            buttonType = _buttonType;
        }
    }

    /**
     * Request data for the dialog. Of its fields, call() only uses the title, the message and the
     * buttons.
     */
    public class Dialog {
        @SuppressWarnings("unused")
        private ArrayList<Button> buttons;

        @SuppressWarnings("unused")
        private String message;
        @SuppressWarnings("unused")
        private boolean multiselect;
        @SuppressWarnings("unused")
        private boolean quickfind;
        @SuppressWarnings("unused")
        private String title;
        @SuppressWarnings("unused")
        private boolean displayMe;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Scans the buttons in order and takes the text of the first non-null button whose
         * resolved type equals _type. It returns null when the list is null or empty or has no
         * match.
         */
        public String getButtonText(ButtonTypes _type) {
            String retval = null;
            if (buttons != null && buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    if (buttons.get(i) != null && buttons.get(i).getButtonType() == _type) {
                        retval = buttons.get(i).getText();
                        break;
                    }
                }
            }
            return retval;
        }

        /**
         * Same first-match scan as getButtonText, returning that button's icon, or null.
         */
        public Button.Icon getButtonIcon(ButtonTypes _type) {
            Button.Icon retval = null;
            if (buttons != null && buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    if (buttons.get(i) != null && buttons.get(i).getButtonType() == _type) {
                        retval = buttons.get(i).getIcon();
                        break;
                    }
                }
            }
            return retval;
        }

        /**
         * Same first-match scan. A missing list or button yields a close time of 0.
         */
        public int getButtonCloseTime(ButtonTypes type){
            int retval = 0;
            if (buttons != null && buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    if (buttons.get(i) != null && buttons.get(i).getButtonType() == type) {
                        retval = buttons.get(i).getCollapseTime();
                        break;
                    }
                }
            }
            return retval;
        }

        public ArrayList<Button> getButtons() {
            return buttons;
        }

        public boolean isMultiselect() {
            return multiselect;
        }

        public boolean isQuickfind() {
            return quickfind;
        }

        public boolean isDisplayMe() {
            return displayMe;
        }

        /**
         * One button entry. Its raw int buttonType is resolved through getButtonType, so every
         * button is matched as CANCEL, NEGATIVE or POSITIVE.
         */
        public class Button {
            @SuppressWarnings("unused")
            private String text;
            @SuppressWarnings("unused")
            private int buttonType;
            @SuppressWarnings("unused")
            private Icon icon;
            @SuppressWarnings("unused")
            private int collapseTime;

            public String getText() {
                return text;
            }

            public Icon getIcon() {
                return icon;
            }

            public int getCollapseTime() {
                return collapseTime;
            }

            /**
             * Compares the raw value with each enum constant's value. For example, 0 gives
             * NEGATIVE, -1 gives CANCEL, and 5 matches nothing and stays POSITIVE.
             */
            public ButtonTypes getButtonType() {
                //ButtonTypes
                //          Negative = 0,
                //          Positive = 1,
                // Unknown values fall back to Positive
                ButtonTypes retval = ButtonTypes.POSITIVE;
                for (int i = 0; i < ButtonTypes.values().length; i++) {
                    if (buttonType == ButtonTypes.values()[i].getValue()) {
                        retval = ButtonTypes.values()[i];
                        break;
                    }
                }
                return retval;
            }

            /**
             * Icon description with a name and a color, passed to the dialog manager unchanged.
             */
            public class Icon {
                @SuppressWarnings("unused")
                private String name;
                @SuppressWarnings("unused")
                private String color;

                public String getName() {
                    return name;
                }

                public String getColor() {
                    return color;
                }

            }

        }

    }

    /**
     * Values are the numbers sent to the page and matched against Button.buttonType. CANCEL (-1)
     * marks a dismissal without a button press.
     */
    public enum ButtonTypes {
        CANCEL(-1),
        NEGATIVE(0),
        POSITIVE(1);

        private int value;

        private ButtonTypes(int _value) {
            value = _value;
        }

        public int getValue() {
            return value;
        }

    }

}
