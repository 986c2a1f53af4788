/*
 * Shows a verification-code dialog for a masked phone number, built by OptionDialog. setPhone and
 * setListeners must be called before create, which inflates the layout and wires the cancel,
 * confirm and resend views. getVcode reads the input and works only after create. Tapping resend
 * disables it, starts a 60-second countdown shown in its text and calls the resend listener;
 * dismissing the dialog cancels the countdown.
 */
package com.taltato.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.InputValidator;

public class VcodeDialog extends Dialog {

	public VcodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class OptionDialog {
		private Button confirmButton;
		private Button cancelButton;
		private TextView phoneView;
		private MyEditText vcodeInput;
		private TextView resendView;
		private Context context;
		private String phone;
		private OnResendListener resendListener;
		private View.OnClickListener confirmListener;
		private View.OnClickListener cancelListener;

		public interface OnResendListener {
			public void onResend();
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		/**
		 * vcodeInput is assigned only in create, so this must be called after it.
		 */
		public String getVcode() {
			return vcodeInput.getText().toString();
		}

		public void setListeners(View.OnClickListener cancel,
				View.OnClickListener confirm, OnResendListener resend) {
			cancelListener = cancel;
			confirmListener = confirm;
			resendListener = resend;

		}

		public OptionDialog(Context context) {
			this.context = context;

		}

		public VcodeDialog create() {
			final VcodeDialog dialog = new VcodeDialog(context,
					R.style.update_dialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.item_machine_dialog, null);

			phoneView = (TextView) layout.findViewById(R.id.tv_dialog_phone);
			vcodeInput = (MyEditText) layout.findViewById(R.id.et_dialog_vcode);
			resendView = (TextView) layout.findViewById(R.id.tv_dialog_vcode);
			cancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancle);
			confirmButton = (Button) layout
					.findViewById(R.id.btn_dialog_remove);

			// The phone number passes through maskPhone before it is displayed.
			phoneView.setText(InputValidator.maskPhone(phone));
			cancelButton.setOnClickListener(cancelListener);
			confirmButton.setOnClickListener(confirmListener);
			// The confirm button starts in the inactive text color until the input reaches the
			// required length.
			CommonUtils.setButtonTextColor(context, false, confirmButton);
			resendView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled before the timer starts, so repeated taps during the countdown do
					// nothing. onFinish makes it clickable again.
					resendView.setClickable(false);
					resendTimer.start();
					resendListener.onResend();

				}
			});
			vcodeInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The confirm button is highlighted once a 6-digit code is entered
					if (s.toString().length() == 6) {
						// Only the length is checked, not whether the characters are digits. Both
						// 5 and 7 characters leave the inactive color.
						CommonUtils.setButtonTextColor(context, true, confirmButton);
					} else {
						CommonUtils
								.setButtonTextColor(context, false, confirmButton);
					}

				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Stops further ticks from writing into the view once the dialog is gone.
					resendTimer.cancel();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * One timer belongs to each builder and is shared by every create call. It runs 60,000 ms
		 * in total and ticks every 1,000 ms.
		 */
		CountDownTimer resendTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Seconds come from integer division, so 58,500 ms remaining shows "58s".
				resendView.setText(context.getString(R.string.resend_vcode)
						+ "(" + millisUntilFinished / 1000 + "s" + ")");

			}

			@Override
			public void onFinish() {
				resendView.setClickable(true);
				resendView.setText(context.getString(R.string.get_vcode));
			}
		};

	}

}
