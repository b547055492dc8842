/*
 * Pairs a name with a selected flag. Both are fixed at construction because the class has no
 * setters.
 */
package com.Renrivo.android.chayns.calls.data;

/**
 * One item of a select dialog.
 */
public class SelectDialogListItem {

    private String name;
    private boolean selected;

    public SelectDialogListItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

}
