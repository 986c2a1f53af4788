/*
 * Sends payment requests through ChargeApi: loading recharge amounts, creating Alipay or WeChat
 * charges, and fetching paged bills and purchased apps. Every request carries the stored login
 * key, and each result goes to one of three listener types. Each constructor sets just one
 * listener, so an instance only serves the methods that use it: the ChargeCallback one for
 * loadDenominations and createCharge, the BillCallback one for loadBills, and the AppPageCallback
 * one for loadAppList.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.PaymentView;
import com.taltato.appstore.model.api.ChargeApi;
import com.taltato.appstore.model.entity.AlipayChargeEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BillEntity;
import com.taltato.appstore.model.entity.DenominationEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.WechatChargeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于充值相关业务
 */
public class RechargeController extends ViewBoundController {

  private PaymentView.ChargeCallback chargeListener;
  private ChargeApi chargeApi;
  private PaymentView.BillCallback billListener;
  private PaymentView.AppPageCallback appListListener;

  public RechargeController(Context context, PaymentView.AppPageCallback appListListener) {
    super(context);
    this.appListListener = appListListener;
    initApi();
  }

  public RechargeController(Context context, PaymentView.ChargeCallback chargeListener) {
    super(context);
    this.chargeListener = chargeListener;
    initApi();
  }

  public RechargeController(Context context, PaymentView.BillCallback billListener) {
    super(context);
    this.billListener = billListener;
    initApi();
  }

  /**
   * Called from every constructor, so each instance looks up the ChargeApi once and all its
   * requests share it.
   */
  private void initApi() {
    chargeApi = LocatorHolder.getLocator().getChargeApi();
  }

  /**
   * Unlike the other requests, params comes before the callback here, and a failure reaches no
   * listener method.
   */
  public void loadDenominations() {
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
    chargeApi.getDenominations(params, new BaseCallback<List<DenominationEntity>>() {

      @Override
      public void onSuccess(List<DenominationEntity> t) {
        chargeListener.showDenominations(t);
      }

      @Override
      public void onError(ResponseException ex) {

      }
    });
  }

  /**
   * type picks the channel: 1 sends payChannel zfb to alipayCharge, 2 sends wx to wechatCharge,
   * and any other value only logs, with no request and no listener call. For example
   * createCharge(2, "50") posts loginKey, totalAmount "50" and payChannel "wx".
   */
  public void createCharge(int type, String price) {

    // A string-valued map, so price goes through exactly as given, with no number parsing.
    Map<String, String> params = new HashMap<String, String>();

    String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
    params.put("loginKey", loginKey);
    params.put("totalAmount", price);

    if (1 == type) {
      // 调用支付宝充值接口
      params.put("payChannel", "zfb");
      chargeApi.alipayCharge(new BaseCallback<AlipayChargeEntity>() {

        @Override public void onSuccess(AlipayChargeEntity t) {
          chargeListener.showAlipayCharge(t);
        }

        // onStart shows and onFinish hides the loading indicator; the WeChat branch below does the
        // same.
        @Override public void onStart() {
          chargeListener.showLoading();
        }

        @Override public void onFinish() {
          chargeListener.hideLoading();
        }

        @Override public void onError(ResponseException ex) {
          // The view gets a message string built with the context, not the exception itself.
          chargeListener.showChargeError(ex.getMessage(context));
        }
      }, params);
    } else if (2 == type) {
      // 调用微信充值接口
      params.put("payChannel", "wx");
      chargeApi.wechatCharge(new BaseCallback<WechatChargeEntity>() {

        @Override public void onSuccess(WechatChargeEntity t) {
          chargeListener.showWechatCharge(t);
        }

        @Override public void onStart() {
          chargeListener.showLoading();
        }

        @Override public void onFinish() {
          chargeListener.hideLoading();
        }

        @Override public void onError(ResponseException ex) {
          chargeListener.showChargeError(ex.getMessage(context));
        }
      }, params);
    } else {
      CommonLog.error("type = " + type);
    }
  }

  /**
   * The page number goes into the request unchanged; results and errors both go to billListener.
   */
  public void loadBills(final int page) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("page", page);
    params.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
    chargeApi.getBills(new BaseCallback<PageResultEntity<BillEntity>>() {

      @Override
      public void onSuccess(PageResultEntity<BillEntity> t) {

        billListener.showBills(t);
      }

      @Override
      public void onError(ResponseException ex) {

        billListener.showBillError(ex.getMessage(context));
      }
    }, params);
  }

  // 加载购买列表
  public void loadAppList(final int page) {
    // page is final because the anonymous callback's onStart and onFinish read it.
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("page", page);
    params.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
    // The sort value is fixed at orders for every page requested.
    params.put("sort", "orders");
    chargeApi.getPurchasedApps(new BaseCallback<PageResultEntity<AppListEntity>>() {

      @Override
      public void onSuccess(PageResultEntity<AppListEntity> t) {

        appListListener.showAppPage(t);
      }

      @Override
      public void onStart() {
        if (page == 1) {
        }
      }

      @Override
      public void onFinish() {
        if (page == 1) {
        }
      }

      @Override
      public void onError(ResponseException ex) {

        appListListener.showAppPageError(ex.getMessage(context));
      }
    }, params);
  }
}
