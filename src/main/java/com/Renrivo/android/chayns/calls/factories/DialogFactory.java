/*
 * Declares the dialog and snackbar operations an implementation must provide; every method returns
 * nothing and instead reports the user's outcome through a Callback typed to that dialog's own
 * response class.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.ShowDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowFBFriendsSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInputDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSelectDialogCall;
import com.Renrivo.android.chayns.calls.action.general.ShowSnackbarCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.SelectDialogListItem;

import java.util.ArrayList;

public interface DialogFactory {

    /**
     * The basic dialog reports which button type was chosen; the input, select and friends
     * variants take the same Dialog description and differ only in their extra data and response
     * type.
     */
    void showDialog(ShowDialogCall.Dialog dialog, Callback<ShowDialogCall.ButtonTypes> callback);

    void showDateDialog(long minTimeStamp, long maxTimeStamp, long defaultTimeStamp, Callback<Long> callback);

    void showTimeDialog(long minTimeStamp, long maxTimeStamp, long defaultTimeStamp, boolean is24h, Callback<Long> callback);

    void showInputDialog(ShowDialogCall.Dialog dialog, Callback<ShowInputDialogCall.DialogInputResponse> callback);

    void showSelectDialog(ShowDialogCall.Dialog dialog, ArrayList<SelectDialogListItem> items, Callback<ShowSelectDialogCall.ShowSelectDialogCallResponse> callback);

    void showFBFriendsDialog(ShowDialogCall.Dialog dialog, ArrayList<String> ids, Callback<ShowFBFriendsSelectDialogCall.ShowFBFriendsSelectDialogCallResponse> callback);

    /**
     * Colors and duration are plain ints, so no range is enforced at this level.
     */
    void showSnackbar(String text, int textColor, String buttonText, int buttonTextColor, String buttonText2, int buttonTextColor2, int bgColor, boolean showLoading, int duration, Callback<ShowSnackbarCall.Response> callback);

}
