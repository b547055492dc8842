/*
 * Carries the result of the select dialog back to its caller. It holds the closing button and a
 * list of SelectDialogListItem, each of which pairs a name with a selected flag.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.data.SelectDialogListItem;

import java.util.ArrayList;

/**
 * The parts of the select dialog call that DialogFactory names.
 */
public class ShowSelectDialogCall {

    public static class ShowSelectDialogCallResponse {

        private ShowDialogCall.ButtonTypes buttonType;
        /**
         * Holds the list passed to the constructor, and getSelection returns it as is. Nothing
         * here filters the list down to the selected items.
         */
        private ArrayList<SelectDialogListItem> selection;

        public ShowSelectDialogCallResponse(ShowDialogCall.ButtonTypes buttonType, ArrayList<SelectDialogListItem> selection) {
            this.buttonType = buttonType;
            this.selection = selection;
        }

        public ShowDialogCall.ButtonTypes getButtonType() {
            return buttonType;
        }

        public ArrayList<SelectDialogListItem> getSelection() {
            return selection;
        }

    }

}
