/*
 * Shows the app-update flow in one dialog whose layout follows VersionEntity.getLayoutType().
 * refreshUI swaps the content view only when the type changes, but refills its views on every
 * call, and only when the top activity on ActivityStack matches the dialog's context class. The
 * dialog listens on EventBus: it registers in the constructor and in onStart, and unregisters in
 * onStop. While the download layout is active, events either put a network-error title up or
 * trigger onUpdate. Buttons report back through Listener.
 */
package com.taltato.appstore.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.updateapk.VersionEntity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionDialog extends Dialog{

	public interface Listener {
		public void onCancel();
		
		public void onUpdate();
	}
	
	private Context context;
	private Listener listener;
	/**
	 * -1 matches no layout type, so the first shown refresh always sets a content view.
	 */
	private int currentLayout = -1;
	/**
	 * Holds the entity from the last shown refresh. onEvent ignores every event while it is null.
	 */
	private VersionEntity versionInfo = null;
	
	
	public VersionDialog(Context context, Listener listener) {
		super(context, R.style.update_dialog);
		this.context = context;
		// Registering here as well as in onStart means events arrive before the dialog is first
		// started. The isRegistered check in onStart prevents a double registration.
		EventBus.getDefault().register(this);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEvent(EventMessage event){
		// Acts only in the download layout, type 2. Code 39 replaces the title with the
		// network-error string, and any other code calls onUpdate.
		if(versionInfo != null && versionInfo.getLayoutType()==2){
			if(event.getCode() == 39){
				versionInfo.setTitle(context.getString(R.string.update_net_error));
				TextView textView = (TextView) findViewById(R.id.tv_textTitle);
				textView.setText(versionInfo.getTitle());
			}else{
				if (listener != null) {
					listener.onUpdate();
				}
			}
		}
	}
	
	public void refreshUI(VersionEntity entity) {
		List<Activity> list = ActivityStack.getActivities();
		// The last entry in the activity list is treated as the current top activity.
		String activityName = list.get(list.size() -1).getClass().getSimpleName();
		boolean isShow = false;
		// This is a substring test on simple names, so a context class MainActivity also matches a
		// top activity named MainActivitySub.
		if(activityName != null && activityName.contains(context.getClass().getSimpleName())){
			isShow = true;
		}
		Log.e("refreshUI Name:",context.getClass().getSimpleName()+"....."+activityName+"..."+isShow);
		if (isShow) {
			versionInfo = entity;
			int layoutType = versionInfo.getLayoutType();
			// The content view is replaced only when the type changes, so repeated progress
			// refreshes keep the same views.
			if (currentLayout != layoutType) {
				// 1: update available, 2: downloading, 4: patching, 5: forced update, others: not installed
				int layoutID = R.layout.dialog_check_version_no_install;
				if (layoutType == 1) {
					layoutID = R.layout.dialog_check_version_need_update;
				} else if (layoutType == 2) {
					layoutID = R.layout.dialog_download_version;
				} else if (layoutType == 4) {
					layoutID = R.layout.dialog_patching_apk;
				} else if (layoutType == 5) {
					layoutID = R.layout.dialog_update_force;
				}
				this.setContentView(layoutID);
				currentLayout = layoutType;
			}
		
			// currentLayout equals layoutType at this point. Type 0 uses the default layout, while
			// type 4 and unknown types get their layout set but no views filled.
			switch (this.currentLayout) {
			case 0: {
				final Button btnYes = (Button) findViewById(R.id.btn_dialog_update_yes);
				final Button btnNo = (Button) findViewById(R.id.btn_dialog_update_no);
				// A fresh content view starts with buttons that have no listeners. This guard
				// keeps repeated refreshes of the same layout from replacing the handlers.
				if (!btnYes.hasOnClickListeners()) {
					btnYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onUpdate();
							}
						}
					});
				}
				if (!btnNo.hasOnClickListeners()) {
					btnNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onCancel();
							}
						}
					});
				}
				break;
			}
			case 1:
				final Button btnContinue = (Button) findViewById(R.id.btn_dialog_update_yes);
				final Button btnCancel = (Button) findViewById(R.id.btn_dialog_update_no);
				TextView tvName = (TextView) findViewById(R.id.tv_dialog_update_name);
				tvName.setText(versionInfo.getTitle());
				TextView tvVersion = (TextView) findViewById(R.id.tv_dialog_update_version);
				tvVersion.setText(versionInfo.getVersion());
				Spanned span = Html.fromHtml(versionInfo.getNote());
				TextView tvNote = (TextView) findViewById(R.id.tv_dialog_update_note);
				tvNote.setText(span);
				TextView tvForce = (TextView) findViewById(R.id.tv_dialog_update_force);
				// The force hint is shown only for a forced update and hidden otherwise.
				if (!versionInfo.isForce()) {
					tvForce.setVisibility(View.GONE);
				} else {
					tvForce.setVisibility(View.VISIBLE);
					tvForce.setText(getContext().getString(R.string.update_force_hint));
				}
				if (!btnContinue.hasOnClickListeners()) {
					btnContinue.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onUpdate();
							}
						}
					});
				}
	
				if (!btnCancel.hasOnClickListeners()) {
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onCancel();
							}
						}
					});
				}
				break;
			// The forced-update layout wires only the no button, and it calls onCancel.
			case 5:
				final Button btnCancels = (Button) findViewById(R.id.btn_dialog_update_no);
				if (!btnCancels.hasOnClickListeners()) {
					btnCancels.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onCancel();
							}
						}
					});
				}
				break;
			case 2:
				TextView tvTitle = (TextView) findViewById(R.id.tv_textTitle);
				tvTitle.setText(versionInfo.getTitle());
				// For example, 5,242,880 bytes of 10,485,760 gives 0.5. That becomes progress 50
				// and "50%", with "5.00MB" and "10.00MB" below.
				float per = (float) versionInfo.getCurrent()
						/ versionInfo.getTotal();
				Log.d("download", per * 100 + "");
				ProgressBar pbPercent = (ProgressBar) findViewById(R.id.pb_dialog_update_percent);
				pbPercent.setProgress((int) (per * 100));
				TextView tvPercent = (TextView) findViewById(R.id.tv_dialog_update_percent);
				tvPercent.setText(String.valueOf((int) (per * 100)) + "%");
				DecimalFormat dcmFmt = new DecimalFormat(
						"0.00");
				TextView tvDown = (TextView) findViewById(R.id.tv_dialog_update_download);
				tvDown.setText(dcmFmt.format(versionInfo.getCurrent() / 1024.0
						/ 1024) + "MB");
				TextView tvTotal = (TextView) findViewById(R.id.tv_dialog_update_total);
				tvTotal.setText(dcmFmt.format(versionInfo.getTotal() / 1024.0
						/ 1024) + "MB");
				TextView background = (TextView) findViewById(R.id.tv_background_download);
				// Unlike the other buttons, this handler is replaced on every refresh. Tapping the
				// background-download text calls onCancel.
				background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
				
				break;
			default:
				break;
		    }
	
			// The dialog is shown on every qualifying refresh. Back presses and outside taps can't
			// dismiss it, so closing is left to the listener.
			this.show();
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);
			// Resized after show on each refresh. A 1,080 px wide display gives a 900 px dialog,
			// with the height wrapping its content.
			setWindowSize();
		}
	}
	
	   private void setWindowSize() {
	        Window dialogWindow = getWindow();
	        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	        Display d = m.getDefaultDisplay();
	        WindowManager.LayoutParams p = dialogWindow.getAttributes();
	        
	        int width = d.getWidth();
	        p.width = width * 5 / 6;
	        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        dialogWindow.setAttributes(p);
	   }
	   
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering on stop means events sent while the dialog is stopped are not received
		// until onStart registers it again.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
}
