/*
 * Builds and immediately shows four styled dialogs that the back button and outside taps cannot
 * cancel: a loading animation, a message box, a domain editor backed by stored preferences, and a
 * logout confirmation that hands control back to the main activity. Each method follows the same
 * order: configure the builder, inflate the layout and find its views, create the dialog, clear
 * its window background, show it, then attach button listeners that close that same instance.
 */
package com.nornerel.linkzzappmanager.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;
import com.nornerel.linkzzappmanager.util.ToastMaker;
import com.nornerel.linkzzappmanager.view.activity.MainActivity;

public class AlertDialogBuilder {

    /**
     * Returns the shown dialog because it has no button and cannot be cancelled, so the caller
     * must keep the reference and dismiss it when loading ends.
     */
    public static AlertDialog LoadingDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_style);
        builder.setCancelable(false);
        View dialogView = View.inflate(context, R.layout.dialog_loading, null);
        builder.setView(dialogView);

        ImageView loadingImage = (ImageView) dialogView.findViewById(R.id.dialog_loading_image);
        // The view target lets Glide play an animated drawable in the ImageView rather than only
        // setting a single image.
        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loadingImage);
        Glide.with(context).load(R.drawable.image_loading).into(gifImage);

        final AlertDialog dialog = builder.create();
        // Clearing the window background leaves only the inflated layout visible. The null check
        // guards against a dialog without a window.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return dialog;
    }

    public static void InfoDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_style);
        builder.setCancelable(false);
        View dialogView = View.inflate(context, R.layout.dialog_info, null);
        builder.setView(dialogView);

        TextView title_textview = (TextView) dialogView.findViewById(R.id.dialog_title_text);
        TextView message_textview = (TextView) dialogView.findViewById(R.id.dialog_message_text);
        message_textview.setText(message);
        // An empty title hides the title view so only the message shows. The title must not be
        // null, since equals is called on it.
        if (title.equals("")) title_textview.setVisibility(View.GONE);
        title_textview.setText(title);

        Button positiveButton = (Button) dialogView.findViewById(R.id.dialog_positive_button);

        final AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Listeners are attached after create because they capture the final dialog reference they
        // dismiss.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public static void DomainDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_style);
        builder.setCancelable(false);
        View dialogView = View.inflate(context, R.layout.dialog_domain, null);
        builder.setView(dialogView);

        final EditText domain_editText = (EditText) dialogView.findViewById(R.id.dialog_domain_edittext);
        // Pre-fills the stored domain, so confirming without edits saves the same value again.
        domain_editText.setText(PreferenceManager.getDomain(context));

        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_confirm_button);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel_button);

        final AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: "  " trims to length 0, shows the toast
                // and keeps the dialog open. A non-empty value is saved untrimmed, so " a.com " is
                // stored with its spaces.
                if (domain_editText.getText().toString().trim().length() > 0) {
                    alertDialog.dismiss();
                    PreferenceManager.setDomain(context, domain_editText.getText().toString());
                }else {
                    ToastMaker.showToast(context, context.getString(R.string.emptyinput_message));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Takes the activity rather than a plain context because the logout button calls its
     * logOutTask.
     */
    public static void LogOutDialog(final MainActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_style);
        builder.setCancelable(false);
        View dialogView = View.inflate(activity, R.layout.dialog_logout, null);
        builder.setView(dialogView);

        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel_button);
        Button logoutButton = (Button) dialogView.findViewById(R.id.dialog_logout_button);

        final AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the logout task starts, so it is not left open
                // over the activity.
                alertDialog.dismiss();
                activity.logOutTask();
            }
        });
    }

}
