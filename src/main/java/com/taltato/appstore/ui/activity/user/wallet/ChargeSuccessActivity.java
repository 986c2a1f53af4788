/*
 * Shows the result of a successful recharge. The payment type and amount are read as strings from
 * the launching Intent's "payType" and "money" extras and written into two text views. The OK
 * button closes the screen.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 充值成功
 */
public class ChargeSuccessActivity extends BaseControllerActivity {
    @ViewInject(R.id.tv_pay_type)
    @Nullable
    TextView payTypeView;
    @ViewInject(R.id.tv_vb)
    @Nullable
    TextView moneyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_success;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.charge_success);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both values are shown exactly as given, with no formatting, so the launching screen must
        // supply them under these keys.
        Intent data = getIntent();
        String payType = data.getStringExtra("payType");
        String money = data.getStringExtra("money");

        payTypeView.setText(payType);
        moneyView.setText(money);
    }

    @Event({R.id.btn_ok})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                finishActivity();
                break;
        }
    }
}
