/*
 * Lazily created singleton that owns one instance of each API implementation. setNetworkConfig
 * stores the config and constructs most APIs anew on each call, so their getters return null until
 * it has run; the charge and favorite APIs are instead built on first access and survive later
 * config changes. Several interfaces are served by objects of differently named classes: SmsApi by
 * AccountRegisterApi, PushApi by SessionApi, AccountApi by AccountProfileApi and ReportApi by
 * LogoutApi.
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
import com.taltato.appstore.model.impl.AccountProfileApi;
import com.taltato.appstore.model.impl.AccountRegisterApi;
import com.taltato.appstore.model.impl.AdApiImpl;
import com.taltato.appstore.model.impl.AppApiImpl;
import com.taltato.appstore.model.impl.AppListPageApi;
import com.taltato.appstore.model.impl.ChargeApiImpl;
import com.taltato.appstore.model.impl.FavoriteApiImpl;
import com.taltato.appstore.model.impl.FeedbackApiImpl;
import com.taltato.appstore.model.impl.LoginApiImpl;
import com.taltato.appstore.model.impl.LogoutApi;
import com.taltato.appstore.model.impl.MachineApiImpl;
import com.taltato.appstore.model.impl.SearchApiImpl;
import com.taltato.appstore.model.impl.SessionApi;
import com.taltato.appstore.model.impl.UserInfoApi;

/**
 * 服务集合
 */
public class ServiceLocatorImpl implements ServiceLocator {

    private static ServiceLocatorImpl instance = null;
    /**
     * Stored as given and returned by getNetworkConfig; null until setNetworkConfig is called.
     */
    private NetworkConfig networkConfig ;
    private UserApi userApi;
    private ChargeApi chargeApi;
    private LoginApiImpl loginApi;
    private AccountRegisterApi registerApi;
    private SessionApi sessionApi;
    private AccountProfileApi profileApi;
    private AppApi appApi;
    private AdApi adApi;
    private FeedbackApi feedbackApi;
    private AppListApi appListApi;
    private SearchApiImpl searchApi;
    private MachineApiImpl machineApi;
    private FavoriteApi favoriteApi;
    private LogoutApi logoutApi;

    /**
     * Returns the same instance on every call after the first, which creates it with no APIs or
     * config set.
     */
    public static ServiceLocator getInstance() {
        if (instance == null)
            instance = new ServiceLocatorImpl();

        return instance;
    }

    private ServiceLocatorImpl() {}

    @Override
    public void setNetworkConfig(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig ;
        userApi = new UserInfoApi();
        loginApi = new LoginApiImpl();
        registerApi = new AccountRegisterApi();
        sessionApi = new SessionApi();
        profileApi = new AccountProfileApi();
        appApi = new AppApiImpl();
        feedbackApi = new FeedbackApiImpl();
        appListApi = new AppListPageApi();
        searchApi = new SearchApiImpl();
        adApi = new AdApiImpl();
        machineApi = new MachineApiImpl();
        logoutApi = new LogoutApi() ;

    }

    @Override
    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    @Override
    public UserApi getUserApi() {
        return userApi;
    }

    @Override
    public ChargeApi getChargeApi() {
        // Built on first request instead of in setNetworkConfig, so this getter works even before
        // a config is set.
        if (chargeApi == null)
            chargeApi = new ChargeApiImpl();

        return chargeApi;
    }

    @Override
    public LoginApi getLoginApi() {
        return loginApi;
    }

    @Override
    public SmsApi getSmsApi() {
        return registerApi;
    }

    @Override
    public PushApi getPushApi() {
        return sessionApi;
    }

    @Override
    public AccountApi getAccountApi() {
        return profileApi;
    }

    @Override
    public AppApi getAppApi() {
        return appApi;
    }

    @Override
    public AdApi getAdApi() {
        return adApi;
    }

    @Override
    public FeedbackApi getFeedbackApi() {
        return feedbackApi;
    }

    @Override
    public AppListApi getAppListApi() {
        return appListApi;
    }

    @Override
    public SearchApi getSearchApi() {
        return searchApi;
    }

    @Override
    public MachineApi getMachineApi() {
        return machineApi;
    }

    @Override
    public FavoriteApi getFavoriteApi() {
        // Same lazy rule as chargeApi.
        if (favoriteApi == null)
            favoriteApi = new FavoriteApiImpl();

        return favoriteApi;
    }

    @Override
    public ReportApi getReportApi() {
        return logoutApi;
    }
}
