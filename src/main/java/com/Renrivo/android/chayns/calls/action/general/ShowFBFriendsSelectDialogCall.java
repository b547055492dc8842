/*
 * Carries the result of the friends select dialog back to its caller. It holds the button that
 * closed the dialog and the ids that were picked, both set once in the constructor and then only
 * read.
 */
package com.Renrivo.android.chayns.calls.action.general;

import java.util.ArrayList;

/**
 * The parts of the friends select dialog call that DialogFactory names.
 */
public class ShowFBFriendsSelectDialogCall {

    public static class ShowFBFriendsSelectDialogCallResponse {

        private ShowDialogCall.ButtonTypes buttonType;
        /**
         * Holds the list object passed to the constructor, and getSelectedIds returns that same
         * object, so changes the caller makes to it show through here.
         */
        private ArrayList<String> selectedIds;

        public ShowFBFriendsSelectDialogCallResponse(ShowDialogCall.ButtonTypes buttonType, ArrayList<String> selectedIds) {
            this.buttonType = buttonType;
            this.selectedIds = selectedIds;
        }

        public ShowDialogCall.ButtonTypes getButtonType() {
            return buttonType;
        }

        public ArrayList<String> getSelectedIds() {
            return selectedIds;
        }

    }

}
