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

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ServiceLocatorImpl instance = null;
    private NetworkConfig networkConfig ;
    private UserApi requestBuilder;
    private ChargeApi requestSetting;
    private LoginApiImpl responseParser;
    /**
     * Some fields hold concrete classes that the getters return as interface types, e.g.
     * AccountRegisterApi as SmsApi.
     */
    private AccountRegisterApi jsonParser;
    private SessionApi requestHelper;
    private AccountProfileApi requestDispatcher;
    private AppApi callbackConverter;
    private AdApi downloadManager;
    private FeedbackApi deviceInfo;
    private AppListApi cacheStoreHolder;
    private SearchApiImpl uploadManager;
    private MachineApiImpl dataProvider;
    private FavoriteApi credentialStore;
    private LogoutApi cacheStore;

    public static ServiceLocator getInstance() {
        if (instance == null)
            instance = new ServiceLocatorImpl();

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ServiceLocatorImpl() {}

    /**
     * Replaces every API object except ChargeApi and FavoriteApi, which their getters create on
     * first use. Before the first call, the other getters return null. A repeat call discards the
     * earlier instances.
     */
    @Override
    public void setNetworkConfig(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig ;
        requestBuilder = new UserInfoApi();
        responseParser = new LoginApiImpl();
        jsonParser = new AccountRegisterApi();
        requestHelper = new SessionApi();
        requestDispatcher = new AccountProfileApi();
        callbackConverter = new AppApiImpl();
        deviceInfo = new FeedbackApiImpl();
        cacheStoreHolder = new AppListPageApi();
        uploadManager = new SearchApiImpl();
        downloadManager = new AdApiImpl();
        dataProvider = new MachineApiImpl();
        cacheStore = new LogoutApi() ;

    }

    @Override
    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    @Override
    public UserApi getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    public ChargeApi getRequestSetting() {
        // Created on first use and then kept, independent of setNetworkConfig.
        if (requestSetting == null)
            requestSetting = new ChargeApiImpl();

        return requestSetting;
    }

    @Override
    public LoginApi getResponseParser() {
        return responseParser;
    }

    @Override
    public SmsApi getHttpErrorHandler() {
        return jsonParser;
    }

    @Override
    public PushApi getRequestHelper() {
        return requestHelper;
    }

    @Override
    public AccountApi getRequestDispatcher() {
        return requestDispatcher;
    }

    @Override
    public AppApi getCallbackConverter() {
        return callbackConverter;
    }

    @Override
    public AdApi getJsonHelper() {
        return downloadManager;
    }

    @Override
    public FeedbackApi getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public AppListApi getCacheStore() {
        return cacheStoreHolder;
    }

    @Override
    public SearchApi getUploadManager() {
        return uploadManager;
    }

    @Override
    public MachineApi getDownloadManager() {
        return dataProvider;
    }

    @Override
    public FavoriteApi getDataProvider() {
        // Created lazily in the same way as ChargeApi.
        if (credentialStore == null)
            credentialStore = new FavoriteApiImpl();

        return credentialStore;
    }

    @Override
    public ReportApi getCredentialStore() {
        return cacheStore;
    }
}
