/*
 * Builds a confirm dialog sized to five sixths of the screen width and a delete-confirmation
 * AlertDialog.Builder around the dialog_delete layout. Both are returned unshown, for the caller
 * to show.
 */
package com.taltato.appstore.apputil;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.ui.view.UpdateDialog;

public class SimpleDialogHelper {
    /**
     * Does in one method what DialogHelper.createConfirmDialog does through adjustDialogWindow:
     * build first, then edit the built dialog's window attributes.
     */
    public static UpdateDialog createSizedConfirmDialog(Context context, String titleText,
                                                   String contentText,
                                                   View.OnClickListener confirmListener,
                                                   View.OnClickListener cancelListener,
                                                   String confirmText,
                                                   String cancelText, boolean isCancelable) {
        UpdateDialog.ConfirmDialogBuilder builder = new UpdateDialog.ConfirmDialogBuilder(
                context);
        builder.setNoteText(contentText);
        builder.setNameText(titleText);
        builder.setButtonListeners(confirmListener, cancelListener);
        builder.setButtonTexts(confirmText, cancelText);
        UpdateDialog ret = builder.build();
        Window dialogWindow = ret.getWindow();
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(); // 获取屏幕宽
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Integer math with the multiplication first: a 1000-pixel screen gives 5000 / 6 = 833.
        p.width = screenWidth * 5 / 6; // 宽度设置为屏幕的5/6
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        // One flag controls both the back key and touches outside the window.
        ret.setCancelable(isCancelable);
        ret.setCanceledOnTouchOutside(isCancelable);
        return ret;
    }
    public static AlertDialog.Builder createAlertBuilder(Context context){
        return new AlertDialog.Builder(context);
    }


    public static AlertDialog.Builder createDeleteDialogBuilder(Context context,String titleText,String contentText,
                                                                View.OnClickListener confirmListener,
                                                                View.OnClickListener cancelListener){


        AlertDialog.Builder builder=createAlertBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        TextView title=(TextView)view.findViewById(R.id.title);
        TextView message=(TextView)view.findViewById(R.id.message);
        TextView confirm=(TextView)view.findViewById(R.id.confirm);
        TextView cancel=(TextView)view.findViewById(R.id.cancel);
        title.setText(titleText);
        // Unlike DialogHelper.createDeleteDialogBuilder, this never hides the message view, even
        // when contentText is null or empty.
        message.setText(contentText);

        confirm.setOnClickListener(confirmListener);
        cancel.setOnClickListener(cancelListener);

        builder.setView(view);
        // Non-cancelable, and the custom confirm and cancel views do not dismiss the dialog by
        // themselves, so closing it rests with the listeners.
        builder.setCancelable(false);
        return builder;
    }
}
