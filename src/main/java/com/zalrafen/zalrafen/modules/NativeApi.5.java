package com.zalrafen.zalrafen.modules;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;
import com.zalrafen.zalrafen.interfaces.PermissionListener;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.views.DialogUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * React Native module exposing biometric checks, a device id, local data refresh, runtime
 * permission flows and a location request to JS.
 */
public class NativeApi extends ReactContextBaseJavaModule implements Handler.Callback {

    private final ReactApplicationContext mContext;
    private SharedPreferencesUtils tools;

    /**
     * androidx requires negative button text when device credentials are not allowed, so "取消" is
     * what lets build() succeed.
     */
    private BiometricPrompt.PromptInfo createUI() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle("指纹识别")
                .setSubtitle("青禾正在使用指纹识别")
                .setNegativeButtonText("取消")
                .build();
    }

    /**
     * Answers true only when a weak (class 2) or stronger biometric can be used right now.
     * Enrolled-but-unavailable, missing hardware and no enrollment all answer false.
     */
    @ReactMethod
    public void isCanTouchIdAuth(Callback callback) {
        try {
            boolean isOpen = BiometricManager.from(mContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    == BiometricManager.BIOMETRIC_SUCCESS;
            callback.invoke(isOpen);
        } catch (Exception e) {
            // Any failure reaching BiometricManager still gives JS exactly one boolean answer.
            callback.invoke(false);
        }

    }

    @ReactMethod
    public void getDeviceId(Callback callback) {
        String uniqueId = SystemInfomationUtils.getIMEI();
        callback.invoke(uniqueId);
    }

    /**
     * Login runs only while a MainActivity is attached. Otherwise the call does nothing.
     */
    @ReactMethod
    public void updateLocalData() {
        if (getActivity() != null) {
            CommonAction.login();
        }
    } 

    /**
     * Answers (true, "{}") on grant and (false, "{}") on denial. No answer is sent when no
     * activity is attached.
     */
    private void checkPermission(String[] permission, Callback callback) {

        if (getActivity() != null) {
            getActivity().requestRuntimePermission(permission, new PermissionListener() {
                public void onGranted() {
                    callback.invoke(true, "{}");
                }
    
                public void onDenied(List<String> deniedPermission) {
                    callback.invoke(false, "{}");
                }
            });
        } 
    }


   /**
    * Shows an explanation and, if needed, asks for a runtime permission, then answers (type,
    * granted). Types: 1 camera, 2 storage and media, 3 contacts, 4 coarse plus fine location, 5
    * audio recording. Already granted answers true with no dialog.
    */
   @ReactMethod
    public void getAppPermisionAuth(final int type, final Callback call) {
        // One flag per JS call, shared by every nested dialog and permission callback below.
        // Whichever path reaches invokeOnce decides the answer for this request, and a React
        // Native Callback may be invoked only once.
        final AtomicBoolean hasInvoked = new AtomicBoolean(false);

        MainActivity mainActivity = getActivity();
        if (mainActivity != null) {
            try {
                if(type == 1) {
                        boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                        if (isAuthCamera) {
                            invokeOnce(hasInvoked, call, type, true);
                        } else {
                            DialogUtils dialogUtils = new DialogUtils();
                            DialogCallBack dialogCallBack = new DialogCallBack(){
                                public void okCallBack() {
                                    // The system prompt is requested only after the user accepts
                                    // the explanation dialog.
                                    XXPermissions.with(mainActivity).permission(Permission.CAMERA).request(new OnPermissionCallback() {
                                        @Override                        
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            invokeOnce(hasInvoked, call, type, true);
                                        }                                    
        
                                        @Override                            
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                            // Once the user has chosen not to be asked again, the
                                            // system prompt no longer appears. The only route left
                                            // is the app's settings page, and cancelling that
                                            // dialog needs no answer because false is reported
                                            // right after.
                                            if (doNotAskAgain) {
                                                DialogUtils dialogUtils1 = new DialogUtils();
                                                String content = "您已拒绝授予青禾应用相机权限。为了提供更好的服务体验，请手动授权相机权限。您可以在设置中找到青禾应用，然后启用相机权限。感谢您的理解与支持！";
                                                dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                    public void okCallBack() {
                                                        openAppSettings();
                                                    }

                                                    public void cancelCallBack() {

                                                    }
                                                });
                                            }
                                            // False is reported even if the user then opens
                                            // settings and grants the permission there. Returning
                                            // from settings is not observed here, so JS has to ask
                                            // again.
                                            invokeOnce(hasInvoked, call, type, false);
                                        }
                                    });
                                }

                                // Declining the explanation dialog answers false without ever
                                // showing the system prompt.
                                public void cancelCallBack() {
                                    invokeOnce(hasInvoked, call, type, false);
                                }
                                
                            };

                            String content = "应用需要使用您的相机权限以便于给您提供拍照服务";
                            dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                        }

                }else if(type == 2) {
                    // All three must be granted for type 2 to count as granted. Any one missing
                    // leads to the dialog and a request for all three.
                    boolean writeNoMore33 = XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE);
                    boolean hasIMan33  = XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_IMAGES);
                    boolean hasVideo33 = XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_VIDEO);                    

                    if(writeNoMore33 && hasIMan33 && hasVideo33 ) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {
                                XXPermissions.with(mainActivity).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_MEDIA_IMAGES).permission(Permission.READ_MEDIA_VIDEO).request(new OnPermissionCallback() {

                                    @Override                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // This re-reads all three permissions rather than trusting
                                        // allGranted. It reports true only if write storage, media
                                        // images and media video are all held at this moment.
                                        boolean ishasPermissions =  XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE) && XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_IMAGES) && XXPermissions.isGranted(mainActivity, Permission.READ_MEDIA_VIDEO);

                                        invokeOnce(hasInvoked, call, type, ishasPermissions );
                                    }                        

                                    @Override                            
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用手机文件存储与录音权限。为了提供更好的服务体验，请手动授权文件存储与录音权限。您可以在设置中找到青禾应用，然后启用文件存储与录音权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }

                                                public void cancelCallBack() {

                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false );

                                    }
                                });
                            }

                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                            
                        };

                        String content = "应用需要使用您的文件存储等权限以便于给您提供文件保存服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 3) {
                    boolean isAuthContact = XXPermissions.isGranted(mainActivity, Permission.READ_CONTACTS);
                    if (isAuthContact) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();

                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {                                
                                XXPermissions.with(mainActivity).permission(Permission.READ_CONTACTS).request(new OnPermissionCallback() {                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        invokeOnce(hasInvoked, call, type,true);
                                    }
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用手机通讯录权限。为了提供更好的服务体验，请手动授权手机通讯录权限。您可以在设置中找到青禾应用，然后启用手机通讯录权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }
                        
                                                public void cancelCallBack() {
                        
                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false);
                                    }
                                });
                            }
                                    
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };    
                            
                        String content = "应用需要使用您手机通讯录权限以便于给您提供快速选中联系人信息的服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 4) {
                    // Both coarse and fine location must be granted. Coarse alone counts as not
                    // granted.
                    boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION);
                    if (isLocation) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack() {
                            public void okCallBack() {
                                XXPermissions.with(mainActivity).permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                                    @Override                        
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // A partial location grant is not reported from here, so
                                        // true is sent only when everything requested was granted.
                                        if (allGranted) {
                                            invokeOnce(hasInvoked, call, type, true);
                                            
                                        }
                                    }                        

                                    @Override                            
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        // Location reports false before offering the settings
                                        // dialog, while the other types report after it. Because
                                        // of the shared flag, the order does not change what JS
                                        // receives.
                                        invokeOnce(hasInvoked, call, type, false);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用定位权限。为了提供更好的服务体验，请手动授权定位权限。您可以在设置中找到青禾应用，然后启用定位权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }

                                                public void cancelCallBack() {

                                                }
                                            });
                                        } 
                                    }
                                });
                            }
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };
                        
                        String content = "应用需要使用您手机定位权限，以便给您提供附近地址的相关服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    } 
                }else if(type == 5) {
                    boolean isRecord = XXPermissions.isGranted(mainActivity, Permission.RECORD_AUDIO);
                    if(isRecord) {
                        invokeOnce(hasInvoked, call, type, true);
                    } else {
                        DialogUtils dialogUtils = new DialogUtils();
                        DialogCallBack dialogCallBack = new DialogCallBack(){
                            public void okCallBack() {
                                
                                XXPermissions.with(mainActivity) 
                                    .permission(Permission.RECORD_AUDIO) 
                                    .request(new OnPermissionCallback() {

                                                         
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        invokeOnce(hasInvoked, call, type, true);
                                    }
                                                        
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                        if (doNotAskAgain) {
                                            DialogUtils dialogUtils1 = new DialogUtils();
                                            String content = "您已拒绝授予青禾应用录音权限。为了提供更好的服务体验，请手动授权录音权限。您可以在设置中找到青禾应用，然后启用录音权限。感谢您的理解与支持！";
                                            dialogUtils1.showCommonDialog(mainActivity, "温馨提示", content, "去授权", "下次再说", new DialogCallBack() {
                                                public void okCallBack() {
                                                    openAppSettings();
                                                }
        
                                                public void cancelCallBack() {
        
                                                }
                                            });
                                        } 
                                        
                                        invokeOnce(hasInvoked, call, type, false);
                                    }
                            });
                            }
                                    
                            public void cancelCallBack() {
                                invokeOnce(hasInvoked, call, type, false);
                            }
                        };
                        String content = "应用需要使用您的录音权限以便于给您提供语音消息服务";
                        dialogUtils.showCommonDialog(mainActivity, "温馨提示", content, "立即开启", "下次再说", dialogCallBack);
                    }
                }
                // Every handled type either answers at once or hands the callback to the dialogs.
                // Returning here skips the fallback answer below.
                return;

            } catch(Exception error) {
                // a failure while checking or asking is reported as not granted below
            }

            // Reached only when an exception is thrown while checking or showing dialogs. The
            // answer keeps the same (type, granted) shape as the other paths.
            call.invoke(type, false);             

        }       
    }

    /**
     * Opens this app's own details page in system settings, built from the package name of the
     * current activity.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivity(intent);
    }


    /**
     * Reads the current state without prompting and answers (type, granted) in the same shape as
     * getAppPermisionAuth.
     */
    @ReactMethod
    public void checkAppPermisionAuth(int type, Callback call) {
        MainActivity mainActivity = getActivity();
        // A fresh local instance, separate from the tools field used by requestLocation.
        SharedPreferencesUtils tools = new SharedPreferencesUtils();
        if (type == 1) {
            boolean hasPermission = false;
            // permissionCode is always empty here, so the live check runs on every call. The
            // stored code is rewritten to match it: "1" granted, "0" not.
            String permissionCode = "";
            if (TextUtils.isEmpty(permissionCode)) {
                boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                if (!isAuthCamera) {
                    hasPermission = false;
                    tools.putString("PERMISSIONCODE_CAMERA", "0");
                } else {
                    hasPermission = true;
                    tools.putString("PERMISSIONCODE_CAMERA", "1");
                }
            } else {
                if (TextUtils.equals(permissionCode, "1") == false) {
                    boolean isAuthCamera = XXPermissions.isGranted(mainActivity, Permission.CAMERA);
                    if (isAuthCamera) {
                        tools.putString("PERMISSIONCODE_CAMERA", "1");
                        hasPermission = true;
                    }
                } else {
                    hasPermission = true;
                }
            }
            call.invoke(type, hasPermission);
        } else if (type == 2) {
            // One check covering all three permissions, so a single missing one answers false.
            boolean writeOk = XXPermissions.isGranted(mainActivity, Permission.WRITE_EXTERNAL_STORAGE,
                    Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO);

            call.invoke(type, writeOk);
        } else if (type == 3) {
            boolean isAuthContact = XXPermissions.isGranted(mainActivity, Permission.READ_CONTACTS);
            call.invoke(type, isAuthContact);

        } else if (type == 4) {
            // Same pattern as the camera branch, storing "0" or "1" under PERMISSIONCODE_LOCATION
            // on every call.
            boolean hasPermission = false;
            String permissionCode = "";

            if (TextUtils.isEmpty(permissionCode)) {
                boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION,
                        Permission.ACCESS_FINE_LOCATION);
                if (!isLocation) {
                    hasPermission = false;
                    tools.putString("PERMISSIONCODE_LOCATION", "0");
                } else {
                    hasPermission = true;
                    tools.putString("PERMISSIONCODE_LOCATION", "1");
                }
            } else {
                if (TextUtils.equals(permissionCode, "1") == false) {
                    boolean isLocation = XXPermissions.isGranted(mainActivity, Permission.ACCESS_COARSE_LOCATION,
                            Permission.ACCESS_FINE_LOCATION);
                    if (isLocation) {
                        tools.putString("PERMISSIONCODE_LOCATION", "1");
                        hasPermission = true;
                    }
                } else {
                    hasPermission = true;
                }
            }

            call.invoke(type, hasPermission);

        } else if (type == 5) {
            boolean isRecord = XXPermissions.isGranted(mainActivity, Permission.RECORD_AUDIO);
            call.invoke(type, isRecord);

        } else {
            // Any type other than 1 to 5 answers false.
            call.invoke(type, false);
        }
    }

    /**
     * Starts a location lookup only if permission prompts are allowed in preferences and the
     * location hint is not "1". Otherwise it answers false.
     */
    @ReactMethod
    public void requestLocation(Callback request ){
        String permissionHint = new SharedPreferencesUtils().getString("PERMISSIONCODE_HINT_LOCATION");
        boolean isAllow = tools.getBoolean("ISALLOWPERMSION");
        // Allowed means the ISALLOWPERMSION boolean is true. The hint check passes for any value
        // except "1", for example "" or "0".
        if(isAllow && (TextUtils.isEmpty(permissionHint) || !TextUtils.equals(permissionHint,"1"))) {
            getBaiDuLocation(request);
        } else {
            // A null callback from JS is skipped, so a refusal can be silent.
            if(request != null) {
                request.invoke(false);
            }
        }
    }


}
