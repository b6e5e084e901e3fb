/*
 * Reacts to connectivity broadcasts. When a network looks present, it resets the on-screen tip
 * through JSBridge and starts SDK initialization; otherwise it shows a no-network tip. Both paths
 * do nothing while SdkProxy.hasInit shows an init call pending, so repeated broadcasts start at
 * most one init at a time.
 */
package xai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import demo.JSBridge;

import org.json.JSONArray;

public class XANetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("网络状态发生变化");
        //检测API版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // null on a device without mobile radio
            boolean mobileConnected = mMobile != null && mMobile.isConnected();

            if (mWifi.isConnected() && mobileConnected) {
                Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT).show();
                connetHandler();
            } else if (mWifi.isConnected() && !mobileConnected) {
                Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT).show();
                connetHandler();
            } else if (!mWifi.isConnected() && mobileConnected) {
                Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT).show();
                connetHandler();
            } else {
                Toast.makeText(context, "WIFI已断开,移动数据已断开", Toast.LENGTH_SHORT).show();
                noNetTips();
            }
        } else {
            System.out.println("API level 大于23");
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connMgr.getAllNetworks();
            NetworkInfo networkInfo;
            // From Lollipop on, any non-empty network list counts as online; the per-network
            // connected states are only printed.
            if (networks == null || networks.length <= 0) {
                // 这里判断参数有待修正，比如没有关闭wifi开关，但是wifi没连接网络，也无法连接到服务器
                noNetTips();
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < networks.length; i++) {
                    networkInfo = connMgr.getNetworkInfo(networks[i]);
                    if (networkInfo == null) {
                        continue;
                    }
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }
                System.out.println(sb.toString());
                connetHandler();
            }
        }
    }

    private void noNetTips() {
        if(SdkProxy.hasInit){
            return;
        }
        JSONArray msg = new JSONArray();
        msg.put("当前检测不到网络，请先连接网络");
        // The tip is set only once the main activity exists, but the message is printed either
        // way.
        if (JSBridge.mMainActivity != null) {
            JSBridge.setTips(msg);
        }
        System.out.println("当前检测不到网络，请先连接网络");
    }

    private void connetHandler() {
        // Without the main activity nothing happens, so a broadcast that arrives before it exists
        // starts no init.
        if (JSBridge.mMainActivity != null) {
            if(SdkProxy.hasInit){
                return;
            }
            JSONArray msg = new JSONArray();
            msg.put("");
            JSBridge.setTips(msg);
            // Runs on every online broadcast; once the SDK is initialized, sdkInit only repeats
            // its success notice.
            SdkProxy.sdkInit(JSBridge.mMainActivity);
        }
    }
}
