/*
 * Static helpers that read device and app details, build a stable device identifier, verify and
 * install a downloaded APK, copy text to the clipboard and open WeChat, and check network state.
 * The identifier methods share one stored value under the key "zalrafen_uuid": getIMEI reads it
 * first, falls back to getImei and then to system ids, and writes back whatever it settles on. The
 * download check and the install intent both build the APK path from the Config path, name,
 * version and suffix, so they must be called with the same version string. Several methods reach
 * the context through MainApplication.getInstance() instead of taking one as a parameter.
 */
package com.zalrafen.zalrafen.utils;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.zalrafen.zalrafen.MainApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class SystemInfomationUtils {

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        // Returns only the language part of the default locale, such as "zh" for a Chinese-China
        // locale, with no country or script.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        // Returns the same Build.MANUFACTURER value as getDeviceMANUFACTURE, not Build.BRAND.
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceMANUFACTURE() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 检查标识符是否为无效的全零标识符
     */
    public static boolean isAllZeroIdentifier(String identifier) {
        // An empty or null id gives false here, so callers test emptiness separately before
        // treating a value as usable.
        if (TextUtils.isEmpty(identifier)) return false;
        // 标准全零UUID
        if ("00000000-0000-0000-0000-000000000000".equals(identifier)) return true;
        // 其他任意位数的全零标识符
        return identifier.matches("^0+(-0+)*$");
    }

    /**
     * Returns a device id cached under "zalrafen_uuid". The lookup order is the cache, then getImei,
     * then the telephony id, ANDROID_ID, the Wi-Fi MAC without colons, and finally a random UUID.
     * Every path ends non-empty.
     */
    public static String getIMEI() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        // 1. 优先读取缓存
        String cachedId = sharedPreferencesUtils.getString("zalrafen_uuid");

        // A cached value wins only if it is non-empty and not all zeros, so a bad stored value is
        // replaced on this call.
        if (!TextUtils.isEmpty(cachedId) && !isAllZeroIdentifier(cachedId)) {
            return cachedId;
        }

        // 2. 缓存无效时尝试获取新标识符
        String deviceId = getImei();


        // 3. 验证新标识符有效性
        if (!TextUtils.isEmpty(deviceId) && !isAllZeroIdentifier(deviceId)) {
            // 写入缓存并返回
            sharedPreferencesUtils.putString("zalrafen_uuid", deviceId);
            // An OAID or library IMEI is stored before returning, so later calls stop at the cache
            // check above.
            return deviceId;
        }

        // 4. 依次尝试设备ID、ANDROID_ID、MAC地址，均失败时生成UUID并缓存
        try {
            Context context = MainApplication.getInstance().getApplicationContext();
            // Only with READ_PHONE_STATE granted are the telephony id, ANDROID_ID and MAC tried;
            // without it even ANDROID_ID is skipped and the code goes straight to the stored value
            // or a new UUID.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception thrown by the system services in this block falls through to the
                // catch below, which still yields a value.
                deviceId = tm.getDeviceId();

                // 5. 逐项验证，验证后写入缓存
                if (TextUtils.isEmpty(deviceId) || isAllZeroIdentifier(deviceId)) {
                    // Each fallback runs only if the previous candidate is empty or all zeros, so
                    // the first usable id is kept.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if (TextUtils.isEmpty(deviceId) || isAllZeroIdentifier(deviceId)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // Both the Wi-Fi service and its connection info are dereferenced without a
                    // null check; a failure here also lands in the catch.
                    deviceId = wifiManager.getConnectionInfo().getMacAddress();
                    // Colons are stripped so "aa:bb:cc:11:22:33" becomes "aabbcc112233"; a null
                    // address stays null and moves on to the UUID step.
                    deviceId = deviceId != null ? deviceId.replace(":", "") : null;
                }
                if (TextUtils.isEmpty(deviceId) || isAllZeroIdentifier(deviceId)) {
                    // A random UUID is the last resort and is never empty or all zeros, so this
                    // branch always ends with a usable id.
                    deviceId = getUUID();
                }
                // Stored unconditionally here because every path above has replaced an unusable
                // value.
                sharedPreferencesUtils.putString("zalrafen_uuid", deviceId);
            } else {
                // 6. 读取已有缓存
                deviceId = sharedPreferencesUtils.getString("zalrafen_uuid");
                // 7. 无缓存时生成新UUID
                if (TextUtils.isEmpty(deviceId) || isAllZeroIdentifier(deviceId)) {
                    // Reached when the permission is missing and nothing usable is stored; the new
                    // UUID is saved so later calls return it unchanged.
                    deviceId = getUUID();
                    sharedPreferencesUtils.putString("zalrafen_uuid", deviceId);
                }
            }
        } catch (Exception e) {
            // 8. 异常处理逻辑
            deviceId =  sharedPreferencesUtils.getString("zalrafen_uuid");
            // Same recovery as the no-permission branch, so an exception still leaves a stored,
            // non-empty id.
            if (TextUtils.isEmpty(deviceId) || isAllZeroIdentifier(deviceId)) {
                deviceId = getUUID();
                sharedPreferencesUtils.putString("zalrafen_uuid", deviceId);
            }
        }


        return deviceId;
    }

    /**
     * Tries the OAID first and then the library-provided IMEI, returning the first that is
     * non-empty and not all zeros; if neither qualifies it returns null, which makes getIMEI move
     * on to its own fallbacks.
     */
    public static String getImei() {

        String imei = null;
        String oaid = DeviceIdentifier.getOAID(MainApplication.getInstance().getApplicationContext());

        if (!TextUtils.isEmpty(oaid) && !isAllZeroIdentifier(oaid)) {
            return oaid;
        }

        String imei2 = DeviceIdentifier.getIMEI(MainApplication.getInstance().getApplicationContext());

        if (!TextUtils.isEmpty(imei2) && !isAllZeroIdentifier(imei2)) {
            return imei2;
        }

        // The local imei is never assigned after its declaration, so this always returns null.
        return imei;
    }
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取当前版本号
     */
    public static int getCurVersionCode() {
        // Stays 0 if the package lookup throws, so callers see 0 for an unknown version code.
        int versionCode = 0;
        try {
            Context context = MainApplication.getInstance().getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            LogUtils.i(e.toString());
        }
        return versionCode;
    }

    /**
     * 获取当前版本名
     */
    public static String getCurVersionName() {
        // Returned unchanged if the package lookup throws.
        String versionName = "10.0.0";
        try {
            Context context = MainApplication.getInstance().getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            LogUtils.i(e.toString());
        }
        return versionName;
    }

    //得到 User-Agent
    public static String getUserAgent() {
        // For version name 2.3.1 this gives "Zalrafen App Android 2.3.1".
        StringBuilder sb = new StringBuilder();
        sb.append("Zalrafen");
        sb.append(" ");
        sb.append("App Android");
        sb.append(" ");
        sb.append(getCurVersionName());
        return sb.toString();
    }

    /**
     * 判断是否是最新版本
     */
    public static boolean isUpdateVersion(String version) {
        // Plain string equality with the installed version name, so "2.3" and "2.3.0" count as
        // different.
        return TextUtils.equals(version, getCurVersionName());
    }

    /**
     * 安装包
     */
    public static void install(Context context, String version) {
        // A null intent means the APK is missing or empty; the user gets a toast and nothing is
        // launched.
        Intent intent = installReturnIntent(context, version);
        if (intent == null) {
            ToastUtil.showMessage("系统数据缓存中，请稍后再试！");
            return;
        }
        // Config.SHOWUPDATA is cleared before the installer activity starts.
        Config.SHOWUPDATA= false;
        context.startActivity(intent);

    }

    /**
     * 判断文件是否下载完成
     */
    public static boolean isFileDowned(String version,String appSize) {
        // A leftover temporary file for this version is deleted first, whatever the outcome of the
        // check.
        File tmpFile = new File(Config.apkFilePath + Config.apkname + version + Config.suffix_tmp);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        File file = new File(Config.apkFilePath + Config.apkname + version + Config.suffix);
        if (!file.exists()) {
            return false;
        }

        // 按实际大小判断文件是否下载完整
        double fileSizeMB = file.length() / 1024.0 / 1024.0;
        // 预期大小（MB），为空或无法解析时为0：下载完成才从.tmp改名，已有文件即完整
        double expectedSizeMB = 0; // 默认值
        // An empty or unparseable appSize leaves the expected size at 0, which makes any existing
        // file count as complete.
        if (!TextUtils.isEmpty(appSize)) {
            try {
                expectedSizeMB = Double.parseDouble(appSize);
            } catch (NumberFormatException e) {
                Log.w("isFileDowned", "appSize 格式无法解析: " + appSize + "，按已有文件判断");
            }
        }

        // 文件大小 >= 预期大小的 99% 才认为完整（允许1%误差）
        boolean isComplete = fileSizeMB >= (expectedSizeMB * 0.99);

        if (!isComplete) {
            // With appSize "50" the limit is 49.5 MB; a 49.0 MB file fails, is logged and deleted,
            // so the next check reports it missing.
            Log.w("isFileDowned", "APK 文件大小不达标，删除不完整文件: " + fileSizeMB + "MB / 预期 " + expectedSizeMB + "MB");
            file.delete();
        }

        return isComplete;
    }

    /**
     * 解决 Android 7.0 以后 Uri 不能直接访问
     * 返回 Intent 调用系统安装器安装
     */
    public static Intent installReturnIntent(Context context, String version) {
        File file = new File(Config.apkFilePath + Config.apkname + version + Config.suffix);
        // A zero-length file is rejected as well as a missing one, since the installer could not
        // use it.
        if (!file.exists() || file.length() == 0) {
            Log.e("installReturnIntent", "APK 文件不存在或大小为 0: " + file.getAbsolutePath());
            return null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI with a read grant is used; the authority string must match the provider configured
        // for the app, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // applicationId + ".fileprovider"
            Uri uri = FileProvider.getUriForFile(context, "com.zalrafen.zalrafen.fileprovider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Older releases accept the plain file URI directly.
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        return i;
    }

    /**
     * 打开微信
     * @param wechat 要复制的微信号
     */
    public static void openWechat(Context context, String wechat) {
        // Copies first so the id is already on the clipboard when WeChat opens; an empty id skips
        // the copy and its toast but still opens WeChat.
        copyText(context,wechat, true,"微信号复制成功,直接粘贴添加好友");
        openWechat(context);
    }

    /**
     * 打开微信
     * @param wechat 要复制的微信号
     * @param message 复制成功后的提示语
     */
    public static void openWechat(Context context, String wechat,String message) {
        copyText(context,wechat, true,message);
        openWechat(context);
    }

    /**
     * 复制方法
     * @param copyText 要复制的文本
     * @param showToast 是否弹出提示
     * @param message 提示语，为空时使用默认提示
     */
    public static void copyText(Context context,String copyText,boolean showToast,String message) {
        // 获取系统剪切板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Empty or null text is skipped entirely, with no copy and no toast.
        if(!TextUtils.isEmpty(copyText)){
            // 复制
            clipboard.setText(copyText);
            if(showToast){
                // An empty message falls back to the default success text.
                ToastUtil.showMessage(TextUtils.isEmpty(message) ? "复制成功": message);
            }

        }

    }

    /**
     * 复制方法
     * @param copyText 要复制其文本的控件
     */
    public static void copyText(Context context,TextView copyText) {
        // 获取系统剪切板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The TextView must not be null; its text is read twice, once for the check and once for
        // the copy.
        if(!TextUtils.isEmpty(copyText.getText().toString())){
            // 复制
            clipboard.setText(copyText.getText().toString());
            ToastUtil.showMessage("复制成功");

        }

    }
    /**
     * 打开微信
     */
    public static void openWechat(Context context) {
        // WeChat is launched only after the package is found, so a missing app ends in a toast
        // instead of an activity error.
        boolean installed =  isAvilible(context,"com.tencent.mm");
        if (installed) {
            Intent intent = new Intent();
            // Targets the WeChat launcher activity explicitly, so the intent opens that one screen
            // rather than showing a chooser.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            ToastUtil.showMessage("请检查是否安装微信或设置了应用锁");
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     * @param packageName 应用包名
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，放入 packageNames 中
        if(packageInfos != null){
            // Collects every installed package name and then looks for an exact match of the given
            // name.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 检测本地文件是否存在
     * @param path 文件的绝对路径
     * @return true存在/false不存在
     */
    public static boolean isFileExists(String path) {
        // Any exception while checking, such as a NullPointerException from a null path, is
        // reported as "not found".
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 判断手机是否联网
     *
     * @param context 上下文
     * @return true 存在网络
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        // Counts any available active network, without checking that it actually reaches the
        // internet; compare isNetSystemUsable.
        if (activeInfo != null && activeInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取随机码
     */
    public static String getRandomeStr(){
        // 创建字母数字数组
        String cha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        // 创建字符数组指定个数
        char[] chs = new char[10];
        // 创建 Random 函数
        Random random = new Random();
        // 遍历随机放入数组
        for (int i = 0; i < chs.length; i++) {
            // Each of the 10 characters is drawn on its own from the 62-character alphabet, so
            // repeats are possible and there are 62^10 possible strings.
            chs[i] = cha.charAt(random.nextInt(cha.length()));
        }
        //转化为字符串
        return new String(chs);
    }

    /**
     * 判断手机网络是否可用，此方法用于判断手机系统网络
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below Android 6.0 the check is skipped and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                // True only when the system has validated the active network, not merely when one
                // is connected.
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }


    /**
     * Returns true if the WeChat SDK reports the app as installed, or otherwise if the
     * installed-package list contains com.tencent.mm; a null context gives false.
     */
    public static boolean isWxAppInstalledAndSupported(Context mContext) {
        if (null == mContext) return false;

        //检测是否安装微信
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            // The package scan is a second check used only when the SDK reports WeChat as not
            // installed.
            List<PackageInfo> installedPackages = mContext.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }

        return true;
    }


}
