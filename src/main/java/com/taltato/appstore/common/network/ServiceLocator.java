/*
 * Service lookup contract with one accessor per API interface plus get and set for the
 * NetworkConfig, implemented by the singleton ServiceLocatorImpl and reached through
 * LocatorHolder.
 */
package com.taltato.appstore.common.network;

import com.taltato.appstore.model.api.AccountApi;
import com.taltato.appstore.model.api.AdApi;
import com.taltato.appstore.model.api.AppApi;
import com.taltato.appstore.model.api.AppListApi;
import com.taltato.appstore.model.api.ChargeApi;
import com.taltato.appstore.model.api.FavoriteApi;
import com.taltato.appstore.model.api.FeedbackApi;
import com.taltato.appstore.model.api.LoginApi;
import com.taltato.appstore.model.api.MachineApi;
import com.taltato.appstore.model.api.PushApi;
import com.taltato.appstore.model.api.ReportApi;
import com.taltato.appstore.model.api.SearchApi;
import com.taltato.appstore.model.api.SmsApi;
import com.taltato.appstore.model.api.UserApi;

/**
 * 获取各接口的实例及网络配置
 */
public interface ServiceLocator {

    UserApi getUserApi();
    ChargeApi getChargeApi();
    LoginApi getLoginApi();
    SmsApi getSmsApi();
    PushApi getPushApi();
    AccountApi getAccountApi();
    AppApi getAppApi();
    AdApi getAdApi();
    FeedbackApi getFeedbackApi();
    AppListApi getAppListApi();
    SearchApi getSearchApi();
    MachineApi getMachineApi();
    FavoriteApi getFavoriteApi();
    ReportApi getReportApi();

    //网络配置
    NetworkConfig getNetworkConfig();
    /**
     * In ServiceLocatorImpl this setter also builds the API objects, so it must run before most
     * accessors return anything but null.
     */
    void setNetworkConfig(NetworkConfig networkConfig);
}
