/*
 * Wraps a dialog, built on first use, that shows a phone number as its title and calls that number
 * from its positive button. CallDialogBuilder owns the context, the number and the CommonDialog.
 * CallDialog only holds the builder and passes show2 and setPhone on to it. The positive button
 * runs callPhone. If CALL_PHONE is already granted, it calls at once. Otherwise it asks for the
 * permission first, calls if it is granted and shows a toast if it is denied.
 */
package com.evlatra.qiyun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.evlatra.qiyun.R;

public class CallDialog {
    private CallDialog.CallDialogBuilder builder;

    private CallDialog(CallDialog.CallDialogBuilder builder) {
        this.builder = builder;
    }

    public void show2() {
        if (builder != null && builder.dialog != null) {
            builder.dialog.show();
        }
    }

    /**
     * Changing the number also retitles a dialog that is already built. The call button reads the
     * phone field at the moment it is pressed, so the next call dials the new number.
     */
    public void setPhone(String phone) {
        if (builder != null) {
            builder.setPhone(phone);
        }
    }

    public static class CallDialogBuilder {
        private Context context;
        private CommonDialog dialog;
        private String phone;

        public CallDialogBuilder(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }

        /**
         * Later calls reuse the first CommonDialog and only wrap the same builder in a new
         * CallDialog, so every result shows the same dialog.
         */
        public CallDialog build() {
            if (dialog == null) {
                dialog = new CommonDialog.Builder(context)
                        .setTitle(new CommonDialog.TextParams().setText(phone))
                        .setPositiveButton(new CommonDialog.TextParams()
                                        .setText("拨打"),
                                new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick2(int which, DialogInterface dialog) {
                                        callPhone();
                                    }
                                })
                        .build();
            }

            return new CallDialog(this);
        }

        private void setPhone(String phone) {
            this.phone = phone;
            if (dialog != null) {
                dialog.setTitle(phone);
            }
        }

        @SuppressLint("MissingPermission")
        private void callPhone() {
            // Requesting the permission needs an Activity. With any other context the button does
            // nothing and the dialog stays open.
            if (!(context instanceof Activity)) return;
            if (com.github.dfqin.grantor.PermissionsUtil.hasPermission(context, new String[]{android.Manifest.permission.CALL_PHONE})) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
                // The dialog closes only after a call intent has been started. On denial it stays
                // open, so the user can press the button again.
                if (dialog != null) dialog.dismiss();
            } else {
                com.github.dfqin.grantor.PermissionsUtil.requestPermission((Activity) context, new com.github.dfqin.grantor.PermissionListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void permissionGranted(@NonNull String[] permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                        if (dialog != null) dialog.dismiss();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(context, R.string.phone_permission, Toast.LENGTH_SHORT)
                            .show();
                    }
                }, new String[]{android.Manifest.permission.CALL_PHONE});
            }
        }
    }

}
