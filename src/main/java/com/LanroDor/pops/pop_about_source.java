/*
 * Fills three rows with the source's url, email and phone, and hides each row whose value is empty
 * or the text "null". Each check and each setText has its own try. A null source or field
 * therefore leaves that row as the layout defines it instead of failing the whole dialog.
 */
package com.LanroDor.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LanroDor.R;
import com.LanroDor.models.Source;

/**
 * Dialog showing the link, email and phone of source. source must be set before the dialog is
 * shown; it is kept in the saved state for when the system recreates the dialog.
 */
public class pop_about_source extends DialogFragment {

    public Source source;
    private static DialogFragment dialogFragment;

    /**
     * The dialog object is shared for the whole process, so a source assigned before one showing
     * stays until the next assignment.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null)
            dialogFragment = new pop_about_source();

        return dialogFragment;
    }

    private TextView title_link;
    private TextView title_email;
    private TextView title_phone;

    private RelativeLayout cview_link;
    private RelativeLayout cview_email;
    private RelativeLayout cview_phone;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the saved source replaces the field, which would otherwise be null in the
        // new instance.
        if (savedInstanceState != null)
            source = (Source) savedInstanceState.getSerializable("source");
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_about_source);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        title_link = dialog.findViewById(R.id.title_link);
        title_email = dialog.findViewById(R.id.title_email);
        title_phone = dialog.findViewById(R.id.title_phone);

        cview_link = dialog.findViewById(R.id.cview_link);
        cview_email = dialog.findViewById(R.id.cview_email);
        cview_phone = dialog.findViewById(R.id.cview_phone);

        try {
            // The text "null" is treated like an empty value; for example, a url of "null" hides
            // cview_link.
            if (source.getUrl().isEmpty() || source.getUrl().equals("null")) {
                cview_link.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        try {
            if (source.getEmail().isEmpty() || source.getEmail().equals("null")) {
                cview_email.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        try {
            if (source.getPhone().isEmpty() || source.getPhone().equals("null")) {
                cview_phone.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
            // Text is set even on hidden rows, which changes nothing on screen.
            try {
                title_link.setText(source.getUrl());
            } catch (Exception e) {
            }
            try {
                title_email.setText(source.getEmail());
            } catch (Exception e) {
            }
            try {
                title_phone.setText(source.getPhone());
            } catch (Exception e) {
            }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts source because Source is Serializable. onCreateDialog reads it
        // back under the same "source" key.
        outState.putSerializable("source", source);
    }

}
