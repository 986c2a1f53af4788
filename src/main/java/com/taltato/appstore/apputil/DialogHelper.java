/*
 * Builds the app's dialogs: a code-entry option dialog, two confirm dialogs from
 * UpdateDialog.ConfirmDialogBuilder, and a delete-confirmation AlertDialog.Builder around a custom
 * layout. Both confirm variants fill the builder, build the dialog, then pass it to
 * adjustDialogWindow, which sets the width to five sixths of the screen and applies the cancelable
 * flag. Callers get dialogs or builders that are not yet shown and decide when to show them.
 */
package com.taltato.appstore.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.ui.view.UpdateDialog;
import com.taltato.appstore.ui.view.VcodeDialog.OptionDialog;

public class DialogHelper {

    /**
     * Parameters arrive as confirm, cancel, resend, but setListeners takes cancel first, so keep
     * that order when editing either side.
     */
    public static OptionDialog createOptionDialog(Context context, OnClickListener confirmListener,
                                         OnClickListener cancelListener,
                                         OptionDialog.OnResendListener resendListener,
                                         String phone) {
        OptionDialog ret = new OptionDialog(context);
        ret.setPhone(phone);
        ret.setListeners(cancelListener, confirmListener, resendListener);
        return ret;
    }

    public static UpdateDialog createConfirmDialog(Context context,
                                                   String titleText,
                                                   String contentText,
                                                   OnClickListener confirmListener,
                                                   OnClickListener cancelListener,
                                                   String confirmText,
                                                   String cancelText,
                                                   boolean isCancelable) {
        UpdateDialog.ConfirmDialogBuilder builder = new UpdateDialog.ConfirmDialogBuilder(context);
        builder.setNoteText(contentText);
        builder.setNameText(titleText);
        builder.setButtonListeners(confirmListener, cancelListener);
        builder.setButtonTexts(confirmText, cancelText);

        // Sizing must come after build, since adjustDialogWindow works on the built dialog's
        // window.
        UpdateDialog ret = builder.build();
        adjustDialogWindow(context, ret, isCancelable);

        return ret;
    }

    /**
     * Same steps as createConfirmDialog, plus tipText passed to setForceText; the rest of the
     * dialog is filled the same way.
     */
    public static UpdateDialog createTitledConfirmDialog(Context context,
                                                         String titleText,
                                                         String contentText,
                                                         String tipText,
                                                         OnClickListener confirmListener,
                                                         OnClickListener cancelListener,
                                                         String confirmText,
                                                         String cancelText,
                                                         boolean isCancelable) {
        UpdateDialog.ConfirmDialogBuilder builder = new UpdateDialog.ConfirmDialogBuilder(context);
        builder.setNoteText(contentText);
        builder.setNameText(titleText);
        builder.setForceText(tipText);
        builder.setButtonListeners(confirmListener, cancelListener);
        builder.setButtonTexts(confirmText, cancelText);

        UpdateDialog ret = builder.build();
        adjustDialogWindow(context, ret, isCancelable);

        return ret;
    }

    /**
     * Reads the window's current attributes, changes only width and height, and writes them back,
     * so other attributes already set on the dialog survive.
     */
    public static void adjustDialogWindow(Context context, Dialog dialog, boolean isCancelable) {
        Window dialogWindow = dialog.getWindow();
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(); // 获取屏幕宽

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // The multiplication comes first so integer division truncates only once: a 1000-pixel
        // screen gives 5000 / 6 = 833, whereas 1000 / 6 * 5 would give 830.
        p.width = screenWidth * 5 / 6; // 宽度设置为屏幕的5/6
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(p);
        // One flag drives both the back key and touches outside the window, so a non-cancelable
        // dialog closes by neither.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Returns a non-cancelable builder, not a dialog; confirm and cancel are plain TextViews in
     * the inflated layout, so a click on them does not dismiss the dialog unless the listener
     * does.
     */
    public static AlertDialog.Builder createDeleteDialogBuilder(Context context, String titleText, String contentText, OnClickListener confirmListener,
                                                                OnClickListener cancelListener) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText(titleText);
        // TextUtils.isEmpty already covers null; a null or empty body hides the message view
        // entirely instead of showing it blank.
        if (contentText != null && !TextUtils.isEmpty(contentText)) {
            message.setVisibility(View.VISIBLE);
            message.setText(contentText);
        } else {
            message.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(confirmListener);
        cancel.setOnClickListener(cancelListener);

        builder.setView(view);
        builder.setCancelable(false);
        return builder;
    }

}
