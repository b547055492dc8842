/*
 * Carries the result of the input dialog back to its caller. It holds the button that closed the
 * dialog and the text entered, both set once in the constructor and then only read.
 */
package com.Renrivo.android.chayns.calls.action.general;

/**
 * The parts of the input dialog call that DialogFactory names.
 */
public class ShowInputDialogCall {

    public static class DialogInputResponse {

        private ShowDialogCall.ButtonTypes buttonType;
        /**
         * Holds exactly the String passed in; nothing here trims it or checks it for null.
         */
        private String text;

        public DialogInputResponse(ShowDialogCall.ButtonTypes buttonType, String text) {
            this.buttonType = buttonType;
            this.text = text;
        }

        public ShowDialogCall.ButtonTypes getButtonType() {
            return buttonType;
        }

        public String getText() {
            return text;
        }

    }

}
