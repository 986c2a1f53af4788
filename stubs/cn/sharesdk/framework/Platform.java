// Stand-in for ShareSDK's Platform (sign-in and sharing service): no client app is installed and
// authorisation is refused, unless a test's own call to provideIdentity gives one.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    /** The action code ShareSDK reports for showUser. */
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, PlatformDb> identities = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    /** Test hook: the next authorisation on this platform succeeds with this identity. */
    public static void provideIdentity(String platformName, String userId, String userName, String userIcon, String userGender) {
        PlatformDb identity = new PlatformDb();
        identity.userId = userId;
        identity.userName = userName;
        identity.userIcon = userIcon;
        identity.userGender = userGender;
        identities.put(platformName, identity);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    /** No WeChat or QQ client is installed here. */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /**
     * Unlike ShareSDK, which authorises through the client app or a web page and calls back later,
     * this answers at once on the calling thread, and the provided identity is used up, so the
     * next call is refused unless provideIdentity runs again.
     */
    public void showUser(String account) {
        PlatformDb identity = identities.remove(name);
        if (identity == null) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable(name + ": authorization refused"));
            }
            return;
        }
        db.userId = identity.userId;
        db.userName = identity.userName;
        db.userIcon = identity.userIcon;
        db.userGender = identity.userGender;
        if (listener != null) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("nickname", db.userName);
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new Throwable(name + ": no client to share with"));
        }
    }

    public static Platform byName(Context context, String name) {
        return new Platform(name) {
        };
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setTitle(String title) { values.put("title", title); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setText(String text) { values.put("text", text); }
        public void setUrl(String url) { values.put("url", url); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public void setImageData(Bitmap imageData) { values.put("imageData", imageData); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
