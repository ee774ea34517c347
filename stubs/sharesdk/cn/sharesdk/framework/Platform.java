// Stand-in for ShareSDK's Platform: a share and login platform that works through its client app
// (WeChat, QQ, Weibo). A share goes to the installed client as an intent carrying its fields;
// without the client every request ends in onError.
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    /** Share types: a web page link; a WeChat mini program. */
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    /** What an authorization stored: token, user name and icon. */
    public PlatformDb getDb() {
        return db;
    }

    /** Whether the platform's client app is installed. */
    public boolean isClientValid() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        request(ACTION_AUTHORIZING);
    }

    /**
     * Hands the share to the client app as an intent to its package carrying the share's fields
     * (and the platform's name), then tells the listener it is done; without the client, onError.
     */
    public void share(ShareParams params) {
        if (!isClientValid()) {
            request(ACTION_SHARE);
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).putExtra("platform", name);
        for (Map.Entry<String, Object> field : params.params.entrySet()) {
            if (field.getValue() instanceof Integer) {
                share.putExtra(field.getKey(), (int) field.getValue());
            } else {
                share.putExtra(field.getKey(), (String) field.getValue());
            }
        }
        ActivityThread.currentApplication().startActivity(share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        final PlatformActionListener l = listener;
        if (l != null) {
            new Thread(() -> l.onComplete(this, ACTION_SHARE, new HashMap<>())).start();
        }
    }

    /**
     * Hands the request to the client app, which answers when the user comes back from it. Without
     * the client the listener hears onError, from another thread, as from the SDK.
     */
    private void request(int action) {
        Context context = ActivityThread.currentApplication();
        Intent client = context.getPackageManager().getLaunchIntentForPackage(clientPackage);
        if (client != null) {
            context.startActivity(client.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        final PlatformActionListener l = listener;
        if (l != null) {
            Throwable error = new IllegalStateException(name + " client is not installed");
            new Thread(() -> l.onError(this, action, error)).start();
        }
    }

    /** What a share sends. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setWxUserName(String userName) {
            params.put("wxUserName", userName);
        }

        public void setWxPath(String path) {
            params.put("wxPath", path);
        }

        public void setWxMiniProgramType(int type) {
            params.put("wxMiniProgramType", type);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
