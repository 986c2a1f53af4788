/*
 * Recharge screen where the user picks a denomination, a quantity and one of two pay types. pay()
 * then asks RechargeController to create a charge for price times count. The grid starts with six
 * built-in denominations, which loadDenominations may replace through showDenominations. The
 * controller answers through showAlipayCharge or showWechatCharge, which hand the order to
 * PayManager. Results come back through onPaySuccess and onPayFailure, either directly or as an
 * EventMessage with code 1 delivered to onWechatPayResult. That event path depends on the bus
 * registration made in initView and removed in onDestroy.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.controller.RechargeController;
import com.taltato.appstore.controller.account.PaymentView;
import com.taltato.appstore.model.entity.AlipayChargeEntity;
import com.taltato.appstore.model.entity.DenominationEntity;
import com.taltato.appstore.model.entity.WechatChargeEntity;
import com.taltato.appstore.pay.PayManager;
import com.taltato.appstore.ui.view.NGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChargeCenterActivity extends BaseControllerActivity implements
		PaymentView.ChargeCallback, PayManager.PayCallback {
	@ViewInject(R.id.tv_num)
	private TextView numText;
	@ViewInject(R.id.gv_charge_money)
	private NGridView moneyGrid;
	@ViewInject(R.id.tv_charge_money)
	private TextView totalMoneyText;
	@ViewInject(R.id.tv_charge_vb)
	private TextView vbText;
	@ViewInject(R.id.tv_alipay)
	private TextView alipayText;
	@ViewInject(R.id.tv_wechat)
	private TextView wechatText;
	/**
	 * Holds the coin value from the last denomination click, not a grid index; it stays 0 until
	 * the first click.
	 */
	private int selectedPosition;//充值代币
	/**
	 * Price of the last clicked denomination; 0.0 until the first click.
	 */
	private float price;//金额
	/**
	 * Quantity. The subtract button never takes it below 1, and the add button has no upper limit.
	 */
	private int count = 1;//数量
	/**
	 * 1 selects the alipay option and 2 the wechat_pay option. It is read both when the charge is
	 * created and for the success screen label.
	 */
	private int payType = 1;
	private ChargeMoneyGvAdapter moneyAdapter;
	private RechargeController presenter;
	private PayManager payManager;

	@Override
	protected void initControllers() {
		super.initControllers();
		presenter = new RechargeController(this,this);
		// Registered with the base activity under its simple class name.
		addController(RechargeController.class.getSimpleName(), presenter, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_charge_center;
	}
	@Override
	protected void initView() {
		super.initView();
		// Paired with the unregister in onDestroy; without it, onWechatPayResult never receives
		// events.
		EventMessage.register(this);
		setTitle(R.string.pay_center);
		moneyAdapter = new ChargeMoneyGvAdapter(this);
		moneyGrid.setAdapter(moneyAdapter);
		moneyAdapter.setOnItemClickListener(new ChargeMoneyGvAdapter.OnDenominationClickListener() {
			@Override
			public void onDenominationClick(float price, int coin) {
				// The click hands over both the price and the coin amount, and the totals are
				// recomputed right away.
				ChargeCenterActivity.this.price = price;
				ChargeCenterActivity.this.selectedPosition = coin;
				refreshTotal();
			}
		});
	}
	@Override
	protected void initListener() {
		super.initListener();
		// Six built-in denominations are shown at once, before the controller's list arrives
		// through showDenominations.
		List<DenominationEntity> items = new ArrayList<>();
		items.add(new DenominationEntity(10,100));
		items.add(new DenominationEntity(30,300));
		items.add(new DenominationEntity(40,400));
		items.add(new DenominationEntity(50,500));
		items.add(new DenominationEntity(100,1000));
		items.add(new DenominationEntity(200,2000));
		moneyAdapter.refresh(items);
		presenter.loadDenominations();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventMessage.unregister(this);
	}

	@Event({R.id.tv_subtract, R.id.tv_add, R.id.tv_alipay, R.id.tv_wechat, R.id.btn_ok_charge})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_subtract:
				if (count > 1) {
					count --;
					numText.setText(count + "");
					refreshTotal();
				}
				break;
			case R.id.tv_add:
				count++;
				numText.setText(count + "");
				refreshTotal();
				break;
			case R.id.tv_alipay:
				selectPayType(1);
				break;
			case R.id.tv_wechat:
				selectPayType(2);
				break;
			case R.id.btn_ok_charge:
				pay();
				break;
		}
	}
	private void selectPayType(int type){
		payType = type;
		// The selected option gets circle_select as its right drawable and the other gets circle;
		// any type other than 1 highlights the second option.
		if (1 == type) {
			alipayText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alipay, 0, R.drawable.circle_select, 0);
			wechatText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wechat_pay, 0, R.drawable.circle, 0);
		} else {
			alipayText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alipay, 0, R.drawable.circle, 0);
			wechatText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wechat_pay, 0, R.drawable.circle_select,
					0);
		}
	}

	/**
	 * 下单调支付
	 */
	private void pay() {
		// Created on the first pay tap, before createCharge, so payManager exists by the time
		// showAlipayCharge or showWechatCharge runs.
		if(payManager == null){
			payManager = new PayManager();
			payManager.init(this);
		}
		// The amount is sent as float text: price 30.0 with count 2 sends "60.0", and with no
		// denomination picked it sends "0.0".
		presenter.createCharge(payType, "" + (price * count));
	}
	private void refreshTotal() {
		// Totals are price times count and coin times count, so 30.0 and 300 with count 2 show
		// "60.0" and "600".
		totalMoneyText.setText(Html.fromHtml(String.format(getString(R.string.heji), "" + price * count)));
		vbText.setText(String.format(getString(R.string.vb), "" + selectedPosition * count));
	}

	@Override
	public void showDenominations(List<DenominationEntity> monies) {
		moneyAdapter.refresh(monies);
	}

	@Override
	public void showAlipayCharge(AlipayChargeEntity entity) {
		// Checks that the payment app's package is installed. If it is not, only a tip toast shows
		// and no payment starts.
		if(!AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")){
			showToast(getString(R.string.install_alipay_tip));
		}else{
			payManager.payAlipay(this, entity.getData());
		}
	}

	@Override
	public void showWechatCharge(WechatChargeEntity entity) {
		// This branch hands the entity to PayManager without an install check.
		payManager.payWechat(this, entity);
	}

	@Override
	public void showChargeError(String msg) {
		showToast(msg);
	}

	@Override
	public void onPaySuccess(String orderNo) {
		Intent intent = new Intent(this, ChargeSuccessActivity.class);
		// The label comes from payType, and the money text is coin times count followed by "V币".
		intent.putExtra("payType", 1 == payType ? getString(R.string.alipay) :
				getString(R.string.wechat_pay));
		intent.putExtra("money", selectedPosition * count + "V币");
		// The success screen is started before this one finishes.
		ActivityStack.startActivity(context, intent);
		finishActivity();
	}

	@Override
	public void onPayFailure(String msg) {
		showToast(msg);
	}

	@Subscribe
	public void onWechatPayResult(EventMessage event){
		// Only events with code 1 are handled. Their data is a map whose isSuccess flag selects
		// success, passing transactionId as the order number, or failure, passing the event's
		// message.
		if(1 == event.getCode()){
			Map<String, Object> resultMap = (Map<String, Object>) event.getData();
			boolean pay = (boolean) resultMap.get("isSuccess");
			if(pay){
				onPaySuccess((String) resultMap.get("transactionId"));
			}else{
				onPayFailure(event.getMessage());
			}
		}
	}
}
