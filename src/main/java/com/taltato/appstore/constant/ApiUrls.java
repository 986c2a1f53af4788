/*
 * Builds every server endpoint as a constant string by appending a path to one of four base URLs
 * taken from Host's release entries. Interface fields are static and final and are computed once
 * on first use, so the taltato.server property must be set before then to redirect them. Account,
 * SMS and upload calls go to the passport host, recharge calls to the pay host, and store data to
 * the store host.
 */
package com.taltato.appstore.constant;

public interface ApiUrls {
    /* 图片存储的host和服务器host不一致 */
    String imageUrl = Host.EXTERNAL_RELEASE.getImageHost();

    Host externalHost = Host.EXTERNAL_RELEASE;

    Host payHost = Host.PAY_HOST_RELEASE;

    Host appStoreHost = Host.APP_STORE_RELEASE;

    Host shareHost = Host.SHARE_RELEASE;

    /**
     * Every endpoint below reads these four strings, so changing a Host chosen above moves all of
     * its endpoints at once.
     */
    String externalUrl = externalHost.getValue();

    String payUrl = payHost.getValue();

    String appStoreUrl = appStoreHost.getValue();

    String shareUrl = shareHost.getValue();

    /* 广告URL */

    interface AdUrls {
        /**
         * Each nested interface is initialized on its own first use and reads the outer constants
         * at that point.
         */
        String adList = appStoreUrl + "/ad/list";
    }

    /* 分享URL */
    interface ShareUrls{
        String shareIndex = shareUrl + "/downloadapp/index.html";
        /**
         * Holds a %s placeholder to be filled with String.format.
         */
        String shareDetail = shareUrl + "/#/index/details/%s";
    }

    /* APP相关URL */
    interface AppUrls {

        String appsList = appStoreUrl + "/apps/list";

        String appDetail = appStoreUrl + "/apps/detail";

        String appDownload = appStoreUrl + "/apps/download";

        /**
         * Same path as appDownload.
         */
        String appDownloadAlt = appStoreUrl + "/apps/download";

        String appUpdateCheck = appStoreUrl + "/apps/updatecheck";

        String assessList = appStoreUrl + "/assess/list";

        String assessSave = appStoreUrl + "/assess/save";

        String clientUpdateApk = appStoreUrl + "/clientapp/updateapk";

        String wordsList = appStoreUrl + "/words/list";

        String wordsSmartSearch = appStoreUrl + "/words/smartsearch";

        String appStart = appStoreUrl + "/apps/startapp";

        String adClick = appStoreUrl + "/ad/click";

        String catesList = appStoreUrl + "/cates/lists";

        String pageDataList = appStoreUrl + "/pagedata/list";

        String pageDataClick = appStoreUrl + "/pagedata/click";


    }

    /* 用户相关URL */
    interface UserUrls {

        String loginUrl = externalUrl + "/account/login";

        /* 用户注册 */
        String registerUrl = externalUrl + "/account/reg";

        String logoutUrl = externalUrl + "/account/logout";

        /* 重置密码 */
        String resetPasswordUrl = externalUrl + "/account/resetpwd";

        /* 第三方登陆 */
        String otherLoginUrl = externalUrl + "/account/otherlogin";

        String userInfoUrl = externalUrl + "/my/info";

        String saveUserInfoUrl = externalUrl  + "/my/save";

        String sendSmsUrl = externalUrl + "/sms/send";

        String uploadImgUrl = externalUrl + "/upload/img";

        /**
         * Unlike the account entries above, feedback, purchases, device binding and trade history
         * go to the store host.
         */
        String feedbackSaveUrl = appStoreUrl + "/feedback/save";

        String buyListUrl = appStoreUrl + "/apps/buylist";

        String bindVrMachineUrl = appStoreUrl + "/my/bindVrMachine";

        String vrMachinesUrl = appStoreUrl + "/my/vrmachines";

        /* 解绑VR账号 */
        String unbindVrMachineUrl = appStoreUrl + "/my/unBindVrMachine";

        /**
         * These three payment endpoints use the pay host.
         */
        String denominationUrl = payUrl + "/gateway/denomination"; // 充值档位

        String rechargeUrl = payUrl + "/gateway/recharge"; // 充值

        String rechargeSyncUrl = payUrl + "/gateway/rechargesync"; // 充值同步

        String tradeListUrl = appStoreUrl + "/my/tradelist";
    }

    /* Token相关URL */
    interface TokenUrls {
        String tokenGetUrl = externalUrl + "/token/get2";
    }


    /* 行为上传web地址 */
    interface ReportUrls {
        String reportAction = appStoreUrl + "/appreport/action";
    }


}
