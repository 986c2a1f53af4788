/*
 * Builds an update-prompt dialog through a fluent builder. The setters only store strings and
 * listeners; build inflates the layout, fills the views and wires the buttons. The name and force
 * lines are hidden when their text is null or empty, and the no button falls back to dismissing
 * the dialog when no listener is given. Each build call creates a new dialog and points the
 * builder's view fields at it.
 */
package com.taltato.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.appstore.R;

public class UpdateDialog extends Dialog
{
    public UpdateDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * Returns the dialog itself, so code inside an inner class can reach it without a qualified
     * this.
     */
    public UpdateDialog self()
    {
        return this;
    }

    /**
     * Collects texts and listeners. No view is touched until build runs.
     */
    public static class ConfirmDialogBuilder
    {
        private Context context;
        /**
         * These view fields are assigned only in build, so they are null before it and refer to
         * the most recently built dialog afterwards.
         */
        private TextView noteView;
        private TextView nameView;
        private TextView forceView;
        private Button yesButton;
        private Button noButton;
        private String noteText;
        private String nameText;
        private String forceText;
        private String yesText;
        private String noText;
        private View.OnClickListener yesListener;
        private View.OnClickListener noListener;
        boolean pending = false;

        public ConfirmDialogBuilder(Context context)
        {
            this.context = context;
        }

        public ConfirmDialogBuilder setNoteText(String str)
        {
            noteText = str;
            return this;
        }

        public ConfirmDialogBuilder setNameText(String str)
        {
            nameText = str;
            return this;
        }

        public ConfirmDialogBuilder setForceText(String str)
        {
            forceText = str;
            return this;
        }

        /**
         * A null noButtonListener makes the no button dismiss the dialog instead.
         */
        public ConfirmDialogBuilder setButtonListeners(
                View.OnClickListener yesButtonListener, View.OnClickListener noButtonListener)
        {
            yesListener = yesButtonListener;
            noListener = noButtonListener;
            return this;
        }

        public ConfirmDialogBuilder setButtonTexts(String yesButtonText,
                String noButtonText)
        {
            yesText = yesButtonText;
            noText = noButtonText;
            return this;
        }

        public UpdateDialog build()
        {
            // Always uses the update_dialog style, whatever theme a direct constructor call would
            // pass.
            final UpdateDialog dialog = new UpdateDialog(context,
                    R.style.update_dialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.item_dialog_view, null);

            noteView = (TextView) layout.findViewById(R.id.tv_dialog_update_note);
            nameView = (TextView) layout.findViewById(R.id.tv_dialog_update_name);
            forceView = (TextView) layout.findViewById(R.id.tv_dialog_update_force);
            yesButton = (Button) layout.findViewById(R.id.btn_dialog_update_yes);
            noButton = (Button) layout.findViewById(R.id.btn_dialog_update_no);

            // Lets a long note scroll inside the text view's bounds instead of stretching the
            // dialog.
            noteView.setMovementMethod(ScrollingMovementMethod.getInstance());
            noteView.setText(noteText);
            // An empty name hides the row entirely rather than leaving a blank gap.
            if (nameText == null || nameText.equals(""))
            {
                nameView.setVisibility(View.GONE);
            } else
            {
                nameView.setText(nameText);
                nameView.setVisibility(View.VISIBLE);
            }
            if (forceText == null || TextUtils.isEmpty(forceText))
            {
                forceView.setVisibility(View.GONE);
            } else
            {
                forceView.setText(forceText);
                forceView.setVisibility(View.VISIBLE);
            }
            yesButton.setText(yesText);
            // A null yesListener leaves the yes button with no click handler, so unlike the no
            // button it does not dismiss the dialog.
            yesButton.setOnClickListener(yesListener);
            noButton.setText(noText);
            if (noListener != null)
            {
                noButton.setOnClickListener(noListener);
            } else
            {
                // Without a listener the "no" button just closes the dialog
                noButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
            }
            // The content view is set only after every view has been configured.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
