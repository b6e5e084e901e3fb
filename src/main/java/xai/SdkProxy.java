/*
 * Static bridge between the game's activity and the channel SDK's ChannelInterface. sdkInit or
 * onCreate must store the activity in mActivity before any other method runs, because each SDK
 * call passes it on. SDK results come back in IDispatcherCb callbacks. These forward data to
 * JavaScript through ConchJNI.RunJS or ExportJavaFunction.CallBackToJS, or to XAiSdkHelper, or
 * only to the log. hasInit is true only while an init call is pending, and the network receiver
 * reads it so that it does not start a second one.
 */
package xai;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.ArrayList;
import java.util.List;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

public class SdkProxy {
    public static final String TAG = "Xaisdk";
    public static Activity mActivity;
    /**
     * Set just before ChannelInterface.init and cleared in its callback whatever the result; a
     * second sdkInit while it is true returns at once.
     */
    public static Boolean hasInit = false;
    public static void sdkInit(Activity activity) {

        mActivity = activity;
        // When the SDK is already initialized, this re-sends the success notice instead of calling
        // init again; each later online broadcast routed here from the network receiver ends up on
        // this path.
        if (XAiSdkHelper.getInstance().isInitPlaformSdk) {
            XAiSdkHelper.getInstance().onInitPlaformSdkSucc();
            return;
        }
        if (hasInit) {
            return;
        }
        hasInit = true;


        boolean isDebug = false;
        ChannelInterface.init(activity, isDebug, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject func) {
                // Cleared before the result is checked, so a failed init can still be retried by a
                // later sdkInit.
                hasInit = false;
                Log.d(TAG, "init retCode:" + retCode);
                Log.d(TAG, "init json: " + func);

                Log.i(TAG, "after init, channel_id: " + ChannelInterface.getChannelID());
                Log.i(TAG, "after init, game_channel_id: " + ChannelInterface.getGameChannelId());
                if (retCode == 0) {
                    Log.i(TAG, "init ok");
                    XAiSdkHelper.getInstance().onInitPlaformSdkSucc();
                } else {
                    Log.w(TAG, "init fail");
                    // On failure the dialog's single button is the only way out, and it finishes
                    // the activity and ends the process.
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity)

                            .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            })
                            .setMessage("初始化失败，请退出游戏再试!").create();
                    alertDialog.show();

                }
            }
        });
    }

    public static void login() {
        ChannelInterface.login(mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject func) {
                // On a nonzero result, and also when the account listener reports a logout, the
                // game is reloaded through XAiSdkHelper.
                if (retCode == 0) {
                    try {
                        // A missing uid, user_name or session_id throws JSONException, which is
                        // only logged. The script then gets no loginBack call.
                        String userID = (String) func.get("uid");
                        String userName = (String) func.get("user_name");
                        // session_id is passed on to the script under the key token.
                        String token = (String) func.get("session_id");
                        String channelId = ChannelInterface.getChannelID();
                        String gameChannelId = ChannelInterface.getGameChannelId();
                        String gameId = SdkInfo.getInstance().getGameId();
                        String others = func.optString("others");
                        JSONObject loginObject = new JSONObject();
                        try {
                            loginObject.put("uid", userID);
                            loginObject.put("token", token);
                            loginObject.put("userName", userName);
                            loginObject.put("channelId", channelId);
                            loginObject.put("gameChannelId", gameChannelId);
                            loginObject.put("gameId", gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // XAiSdkHelper gets the unescaped object; only the string sent to the
                        // script is escaped.
                        XAiSdkHelper.getInstance().handleLoginJsonObj(loginObject);
                        // escaped for use inside a single-quoted JS string literal
                        String loginJson = loginObject.toString().replace("\\", "\\\\").replace("'", "\\'");
                        // The && chain makes the call do nothing when xinaisdk.AndroidConch or its
                        // loginBack is not defined.
                        ConchJNI.RunJS("xinaisdk.AndroidConch && xinaisdk.AndroidConch.loginBack && xinaisdk.AndroidConch.loginBack('" + loginJson + "');");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    XAiSdkHelper.getInstance().logoutReloadGame();
                }
            }
        }, new AccountActionListener() {
            @Override
            public void onAccountLogout() {
                XAiSdkHelper.getInstance().logoutReloadGame();
            }
        });
    }

    //封装给JsCall 用的 登录成功的回调
    public static void onLoginRsp(String loginRetJson) {
        ChannelInterface.onLoginRsp(loginRetJson);
    }

    public static void logout() {
        ChannelInterface.logout(mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject func) {
                // Only result code 22 reports the logout to the script, and any other code shows a
                // failure toast. new Handler() binds to the calling thread's Looper, so this
                // callback must arrive on a thread that has one.
                if (22 == retCode) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ExportJavaFunction.CallBackToJS(XAiConchJs.class, "logout", true);
                        }
                    });
                } else {
                    XAiConchJs.showToast("登出失败");
                }
            }
        });
    }

    public static void submitUserInfo(UserUploadParam uploadParam) {
        // Forwards the role report without a result callback.
        ChannelInterface.uploadUserData(mActivity, uploadParam);
    }

    public static void pay(PayParam payParam) {
        ChannelInterface.buy(mActivity, payParam, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // The payment result is only logged; nothing is sent back to the script.
                if (i == 0) {
                    Log.i(TAG, "sdk返回支付成功");
                } else {
                    Log.i(TAG, "sdk返回支付失败");
                }
            }
        });
    }

    public static void quit() {
        ChannelInterface.exit(mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {

                // Codes other than 25 and 26 are ignored.
                switch (i) {
                    case 25:
                        Log.d(TAG, "channel has exit ui");
                        // A missing content value defaults to 33, so the game stays open; any
                        // other value, say 34, goes on to exitHd.
                        if(jsonObject.optInt("content",33)==33){

                        }else{
                            exitHd();
                        }
                        break;
                    case 26:
                        // Shows a confirm dialog where one button only dismisses it and the other
                        // runs exitHd.
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exitHd();
                                        dialog.dismiss();
                                    }
                                })
                                .setMessage("确定要退出游戏吗?").create();
                        alertDialog.show();
                        break;
                }
            }
        });
    }

    public static void exitHd() {
        // Asks the script to report the exit, guarded by the same && chain as the login callback.
        ConchJNI.RunJS("xinai.ChannelBaseModel && xinai.ChannelBaseModel.getInstance().reportExit();");
        // Finishing the activity and ending the process wait 500 ms, so the reportExit script
        // queued just before gets a chance to run first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                System.exit(0);
            }
        }, 500);
    }

    public static void getPlayerInfo() {
        ChannelInterface.getPlayerInfo(mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                try {
                    // maps the SDK's real-name result code to the value the game script expects
                    Integer smrzType = 0;
                    switch (i) {
                        case 40:
                            smrzType = 2;
                            break;
                        case 41:
                            smrzType = 1;
                            break;
                        case 42:
                            smrzType = 3;
                            break;
                        case 43:
                            smrzType = 4;
                            break;
                    }
                    // Any code outside 40 to 43 leaves the value at 0, while 41, for example,
                    // sends retCode 1. This overwrites any retCode the SDK put in its JSON.
                    jsonObject.put("retCode", smrzType);
                    String data = jsonObject.toString();
                    Log.d(TAG, data);
                    // escaped for use inside a single-quoted JS string literal
                    String jsData = data.replace("\\", "\\\\").replace("'", "\\'");
                    ConchJNI.RunJS("xinaisdk.AndroidConch && xinaisdk.AndroidConch.verifyRealNameBack && xinaisdk.AndroidConch.verifyRealNameBack('" + jsData + "');");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void userCenter(){
        String channel = ChannelInterface.hasUserCenter();
        Log.i(TAG,"userCenter = " + channel);
        // Only the four listed channel names open the user center; for any other value this method
        // only logs.
        switch (channel){
            case "ysdk":
            case "vivo":
            case "9377juhe":
            case "oppo":{
                Log.i(TAG,"调用 ChannelInterface.openUserCenter");
                ChannelInterface.openUserCenter(mActivity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        if (i == 0) {
                            Log.i(TAG, "open user center success");
                        } else {
                            Log.w(TAG, "open user center fail");
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Asks for storage write and phone state permissions; the callback only logs the result code
     * and the sizes of the two lists it receives.
     */
    private static void requestPermission() {
        final List<PermissionParam> list = new ArrayList<>();
        PermissionParam permissionParam1 = new PermissionParam();
        permissionParam1.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionParam permissionParam2 = new PermissionParam();
        permissionParam2.setPermission(Manifest.permission.READ_PHONE_STATE);
        list.add(permissionParam1);
        list.add(permissionParam2);
        PermissionUtil.requestPermissions(mActivity, list, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> permissionParams, List<PermissionParam> permissionParams1) {
                Log.d(TAG, "JunSDK RequestCallback resultCode == " + resultCode);
                switch (resultCode) {
                    case 0:
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + permissionParams.size());

                        break;
                    case 1:

                        Log.d(TAG, "REQUEST_PERMISSION_ALL_DENIED" + permissionParams1.size());

                        break;
                    case 2:

                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + permissionParams.size());

                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + permissionParams1.size());

                        break;
                    default:
                        break;
                }
            }
        });
    }

    //========================游戏宿主相关方法，在activity中直接调用即可========================================================

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stores the activity before forwarding, so the lifecycle forwards below and later SDK
        // calls have it even before sdkInit runs.
        mActivity = activity;
        ChannelInterface.onCreate(activity);

    }

    public static void onStart() {
        // Each lifecycle forward passes the stored mActivity rather than an argument, so they rely
        // on onCreate or sdkInit having run first.
        ChannelInterface.onStart(mActivity);
    }

    public static void onResume() {
        ChannelInterface.onResume(mActivity);

    }

    public static void onPause() {
        ChannelInterface.onPause(mActivity);
    }

    public static void onStop() {
        ChannelInterface.onStop(mActivity);

    }

    public static void onRestart() {
        ChannelInterface.onRestart(mActivity);
    }

    public static void onDestroy() {
        ChannelInterface.onDestroy(mActivity);

    }

    public static void onNewIntent(Intent intent) {
        ChannelInterface.onNewIntent(mActivity, intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        ChannelInterface.onSaveInstanceState(mActivity, outState);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelInterface.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelInterface.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        ChannelInterface.onConfigurationChanged(mActivity, newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        ChannelInterface.onWindowFocusChanged(mActivity, hasFocus);
    }

}
