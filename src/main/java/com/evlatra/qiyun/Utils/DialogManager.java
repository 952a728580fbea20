/*
 * Queues dialogs and decides which are shown, with priority dialogs shown one at a time ahead of
 * normal ones. Adding a dialog, a dismissal and setEnabled each call showNext, which does nothing
 * until setEnabled(true). Once enabled, the newest priority dialog is shown and older ones are
 * hidden; when no priority dialog is queued, every normal dialog is shown together. The shared
 * dismiss listener drops a dismissed dialog from the lists and calls showNext, so the next one can
 * appear.
 */
package com.evlatra.qiyun.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
    private List<Dialog> normalDialogs = new ArrayList<>();
    private List<Dialog> priorityDialogs = new ArrayList<>();
    /**
     * Starts false, so added dialogs wait until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public static DialogManager create() {
        return new DialogManager();
    }

    public void addDialog(Dialog dialog) {
        addDialog(dialog, false);
    }

    /**
     * A dialog already in the chosen list is ignored, but the same dialog can still sit in both
     * lists if it is added once with each priority.
     */
    public void addDialog(Dialog dialog, boolean priority) {
        if (priority) {
            if (priorityDialogs.contains(dialog)) {
                return;
            }
            priorityDialogs.add(dialog);
        } else {
            if (normalDialogs.contains(dialog)) {
                return;
            }
            normalDialogs.add(dialog);
        }

        // This replaces any dismiss listener the caller had set on the dialog.
        dialog.setOnDismissListener(dismissListener);
        showNext();
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface mdialog) {
            // The loop keeps the last matching index, and removal is by index because the list
            // holds Dialog objects.
            int dismissIndex = -1;
            for (int i = 0; i < priorityDialogs.size(); i++) {
                if (mdialog == priorityDialogs.get(i)) {
                    dismissIndex = i;
                }
            }
            if (dismissIndex != -1) {
                priorityDialogs.remove(dismissIndex);
            }

            for (Dialog dialog : normalDialogs) {
                if (mdialog == dialog) {
                    // The break right after the removal keeps the for-each loop from running on
                    // after the list changed, which would throw ConcurrentModificationException.
                    normalDialogs.remove(dialog);
                    break;
                }
            }
            showNext();
        }
    };

    private void showNext() {
        Log.e("AppLog", "done: " + enabled + "size1" + normalDialogs.size() + "size2" + priorityDialogs.size());

        if (!enabled) {
            return;
        }

        if (priorityDialogs.size() > 0) {
            // Every priority dialog except the newest is hidden, not dismissed, so it stays queued
            // and can be shown by a later showNext once the newest is dismissed.
            for (int i = 0; i < priorityDialogs.size() - 1; i++) {
                if (priorityDialogs.get(i).isShowing()) {
                    priorityDialogs.get(i).hide();
                }
            }
            if (!priorityDialogs.get(priorityDialogs.size() - 1).isShowing()) {
                priorityDialogs.get(priorityDialogs.size() - 1).show();
            }
            return;
        }
        Log.e("AppLog", "showAll: " + priorityDialogs.size());
        // Normal dialogs are reached only when no priority dialog is queued, and they are all
        // shown at once rather than one by one.
        for (Dialog dialog : normalDialogs) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling shows whatever is already queued at once.
        showNext();
    }

    /**
     * Dismisses and cancels every queued dialog, then empties both lists; the enabled flag keeps
     * its value.
     */
    public void dismissAll() {
        for (Dialog dialog : normalDialogs) {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
        for (Dialog dialog : priorityDialogs) {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
        normalDialogs.clear();
        priorityDialogs.clear();
    }
}
