/*
 * Declares callback contracts for charging, bills and paged app results; all three extend
 * LoadingView2, so each implementer also shows and hides loading, and each pairs its result
 * methods with a String error method.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AlipayChargeEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BillEntity;
import com.taltato.appstore.model.entity.DenominationEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.WechatChargeEntity;

import java.util.List;

public interface PaymentView {

    /**
     * Covers both Alipay and WeChat charge results plus the denomination list; one error method
     * serves all of them.
     */
    interface ChargeCallback extends LoadingView2 {
        void showAlipayCharge(AlipayChargeEntity entity);
        void showWechatCharge(WechatChargeEntity entity);
        void showDenominations(List<DenominationEntity> denominations);
        void showChargeError(String error);
    }

    interface BillCallback extends LoadingView2 {
        void showBills(PageResultEntity<BillEntity> entity);
        void showBillError(String error);
    }

    interface AppPageCallback extends LoadingView2 {
        void showAppPage(PageResultEntity<AppListEntity> entity);
        void showAppPageError(String error);
    }

}
