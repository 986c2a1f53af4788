/*
 * Lets the user switch between Chinese and English behind a confirmation overlay. restoreLanguage
 * marks one of the two check images from the stored setting: 1 is Chinese and any other value is
 * shown as English. Tapping the row that is not checked moves the check, sets a pending choice and
 * shows the overlay. Either cancel target or any key press rolls the images back to the stored
 * setting. Confirm writes 1 or 2 to LanguageManager and restarts from the main screen.
 * isPendingChoice links the overlay to onKeyDown: a language tap sets it, and every cancel,
 * confirm or key rollback clears it.
 */
package com.taltato.appstore.ui.activity.user.setting;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.model.manager2.LanguageManager;
import com.taltato.appstore.ui.activity.MainActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 语言设置界面
 */
public class LanguageActivity extends BaseActivity{
	// 中文English
	@ViewInject(R.id.img_chinese)@Nullable
	private ImageView chineseImage;
	@ViewInject(R.id.img_english)@Nullable
	private ImageView englishImage;
	@ViewInject(R.id.rl_language_choose)@Nullable
	private RelativeLayout chooseLayout;

	// 是否中文
	private boolean isChinese;

	/**
	 * True only between a language tap and the next cancel, confirm or key rollback; onKeyDown
	 * uses it to decide whether to swallow the key.
	 */
	private boolean isPendingChoice = false;

	@Override
	protected void initListener() {
		super.initListener();
		setTitleText(getString(R.string.language));
		// Checks the image for the stored language before the overlay is hidden, so the screen
		// opens with the current setting marked.
		restoreLanguage();

		// 隐藏遮罩
		chooseLayout.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_language;
	}
	@Event({R.id.rl_language_chinese, R.id.rl_language_english,
		R.id.rl_language_cancle, R.id.btn_language_cancle, R.id.btn_language_determine})
	private void onClick(View v){
		switch (v.getId()) {
			// 选择中文
			case R.id.rl_language_chinese:
				// 选择变化
				if (!chineseImage.isSelected()) {
					// Reached only when Chinese was not already checked. The images change now,
					// but nothing is stored until the confirm button is pressed.
					isPendingChoice = true;
					selectLanguage(true);
					isChinese = true;
					// 显示遮罩
					chooseLayout.setVisibility(View.VISIBLE);
				}
				break;

			// 选择English
			case R.id.rl_language_english:
				if (!englishImage.isSelected()) {// 选择变化
					isPendingChoice = true;
					selectLanguage(false);
					isChinese = false;
					// 显示遮罩
					chooseLayout.setVisibility(View.VISIBLE);
				}
				break;
			// 关闭遮罩
			case R.id.rl_language_cancle:
				// Both cancel targets take the same path: the images return to the stored language
				// and the pending flag clears, so onKeyDown falls through to the base handling
				// again.
				restoreLanguage();
				isPendingChoice = false;
				// 隐藏遮罩
				chooseLayout.setVisibility(View.GONE);
				break;
			// 恢复原语言设置
			case R.id.btn_language_cancle:
				restoreLanguage();
				isPendingChoice = false;
				// 隐藏遮罩
				chooseLayout.setVisibility(View.GONE);
				break;
			// 设置新语言
			case R.id.btn_language_determine:
				// 选择中文
				if (isChinese) {
					// isChinese holds the last tapped row. 1 stores Chinese and 2 stores English,
					// matching the value restoreLanguage tests.
					LanguageManager.getInstance().setLanguage(LanguageActivity.this, 1);
				}else{//选择英文
					LanguageManager.getInstance().setLanguage(LanguageActivity.this, 2);
				}
				isPendingChoice = false;
				// Leaves through startMainActivity rather than finish(), so the screens below this
				// one are not simply resumed.
				startMainActivity();
				break;
		}
	}

	/**
	 * 选择当前语言设置
	 */
	private void selectLanguage(boolean isChinese) {
		if (isChinese) {
			// 选择中文
			chineseImage.setSelected(true);
			englishImage.setSelected(false);
		}else{
			// 选择英语
			chineseImage.setSelected(false);
			englishImage.setSelected(true);
		}
	}

	/**
	 * 跳到主界面
	 */
	@Override
	public void startMainActivity(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The start request is issued before ActivityStack.finishAll runs, so the main screen
		// opens while the tracked activities are being finished.
		ActivityStack.finishAll();
	}

	/**
	 * 恢复原语言设置
	 */
	private void restoreLanguage(){
		// 中文
		if (LanguageManager.getInstance().getLanguageSetting(getApplicationContext()) == 1) {
			// Any stored value other than 1 falls to the else branch and marks English.
			selectLanguage(true);
		}else{//english
			selectLanguage(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a choice is pending, any key (not only back) is consumed to undo the choice and
		// hide the overlay. Otherwise the base handling runs, so back leaves the screen.
		if (isPendingChoice) {
			// 恢复原语言
			restoreLanguage();
			isPendingChoice = false;
			// 隐藏遮罩
			chooseLayout.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
