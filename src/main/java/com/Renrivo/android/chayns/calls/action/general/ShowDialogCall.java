package com.Renrivo.android.chayns.calls.action.general;

import java.util.EnumMap;

/**
 * The parts of the dialog call that DialogFactory names.
 */
public class ShowDialogCall {

    /**
     * CANCEL stands for a dialog closed without a button.
     */
    public enum ButtonTypes {
        POSITIVE, NEGATIVE, NEUTRAL, CANCEL
    }

    public static class Dialog {

        private String title;
        private String message;
        private EnumMap<ButtonTypes, String> buttons = new EnumMap<>(ButtonTypes.class);

        public Dialog(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public void setButtonText(ButtonTypes type, String text) {
            buttons.put(type, text);
        }

        /**
         * Null when the dialog has no such button.
         */
        public String getButtonText(ButtonTypes type) {
            return buttons.get(type);
        }

    }

}
