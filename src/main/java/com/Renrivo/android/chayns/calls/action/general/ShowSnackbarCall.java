package com.Renrivo.android.chayns.calls.action.general;

/**
 * The parts of the snackbar call that DialogFactory names.
 */
public class ShowSnackbarCall {

    /**
     * POSITIVE for the first button, NEGATIVE for the second, CANCEL when the snackbar closed by
     * itself.
     */
    public static class Response {

        private ShowDialogCall.ButtonTypes buttonType;

        public Response(ShowDialogCall.ButtonTypes buttonType) {
            this.buttonType = buttonType;
        }

        public ShowDialogCall.ButtonTypes getButtonType() {
            return buttonType;
        }

    }

}
