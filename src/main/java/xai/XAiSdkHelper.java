/*
 * Holds app and device details for a game shell as one shared instance, downloads a JSON app
 * config on a background thread, and starts the engine on the UI thread once the entry for appID
 * is parsed. init must run first to bind the activity and read version, package and memory data;
 * onInitPlaformSdkSucc then calls getAppConfig, whose worker thread passes the downloaded text to
 * onGetAppConfig. The flags isSendGetAppConfig, isGetAppConfig and isInitLayaSdk stop duplicate
 * downloads, parses and engine starts, and are cleared on failure so a later call retries. The
 * parsed values feed getGameUrl, handleLoginJsonObj and sendAppMessage.
 */
package xai;

import android.util.Log;
import android.view.WindowManager;

import demo.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.UUID;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class   XAiSdkHelper {

    private static final String TAG = "XAiSdkHelper";
    /**
     * Created on the first getInstance call and then shared by the UI thread and the worker
     * threads started below.
     */
    private static XAiSdkHelper _instance;
    public MainActivity mainActivity;
    public   String   versionCode;
    public   String   versionName;
    /**
     * Names the top-level key that onGetAppConfig reads from the config JSON.
     */
    public   String   appID = "tinyPack";
    public   String   clientDomain = "https://client.example/platform";//   ** <<<<<<<<<<<<<<<  这里要替换平台的域名
    public  String resDomain = "";
    public  String enterFile = "";
    public  String appDesc  = "";
    public  String appExtInfo  = "附加信息";
    public  String upInfoPath = "";

    public  long totalMemorySize = 0;
    public   String   packageName  = "";
    public   String   appName ="";
    public   String   SDK_APPID;
    /**
     * Static, and overwritten with the raw downloaded text on every onGetAppConfig call, even when
     * that call skips parsing.
     */
    public static   String   appConfigJson ="";
    public String openId = "";
    public   String   gameId = "";
    public Boolean  isInitPlaformSdk  = false;
    public Boolean  isInitLayaSdk  = false;
    public Boolean  isGetAppConfig = false;
    public Boolean  isSendGetAppConfig = false;

    public static  XAiSdkHelper getInstance()
    {
        if  (_instance == null)
        {
            _instance  =  new XAiSdkHelper();
        }
        return _instance;
    }

    /**
     * Must run before any method that uses mainActivity; openId gets a fresh random UUID here,
     * which makes sendAppMessage's openId check pass.
     */
    public void init(MainActivity activity) {
        // 绑定游戏view
        mainActivity = activity;
        mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        versionCode   =  DeviceUtil.getVersionCode(activity);
        versionName   =  DeviceUtil.getVersionName(activity);
        packageName = DeviceUtil.getPackageName(activity);
        appName = DeviceUtil.getAppName(activity);
        openId = UUID.randomUUID().toString();

        totalMemorySize = DeviceUtil.getMemoryInfo(activity).totalMem;
    }

    public    String  getGameUrl(){
        Random random = new Random();
        // A random int, which may be negative, is appended so each load gets a new URL, e.g.
        // gameId 7 gives resDomain + enterFile + "?gameid=7&appid=tinyPack&version=" followed by
        // that number.
        String url= resDomain + enterFile +"?gameid="+gameId+"&appid="+appID+"&version="+random.nextInt();
        return url;
    }

    //初始化完成发起游戏请求
    public void  onInitPlaformSdkSucc()
    {
        Log.d(TAG,"onInitPlaformSdkSucc");
        // Only the first success clears isGetAppConfig; later calls request the config again only
        // while no config has been applied.
        if(!isInitPlaformSdk ){
            isInitPlaformSdk = true;
            isGetAppConfig = false;
        }
        Log.d(TAG,"isGetAppConfig>>"+isGetAppConfig);
        if(!isGetAppConfig){
            getAppConfig();
        }

    }

    private  void getAppConfig()
    {
        // Keeps a second download from starting; the flag stays true after a successful download
        // and is cleared only in the failure paths.
        if(isSendGetAppConfig ){
            return;
        }

        isSendGetAppConfig  = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Random random = new Random();
                    // The random r parameter gives each request a new URL so a cached copy is not
                    // served.
                    URL url = new URL(clientDomain+"/appcommon/appconfig.txt?r="+ random.nextInt());
                    Log.i("", "down appconfig url:"+url.toString());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asks for an uncompressed body, so the bytes read below are the plain config
                    // text.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // Only a 6000 ms connect timeout is set here.
                    conn.setConnectTimeout(6000);
                    conn.connect();

                    InputStream inStream = conn.getInputStream();
                    try {
                        byte[] buffer = toByteArray(inStream);


                        String jsonStr =new String(buffer,"UTF-8");
                        // Runs on this worker thread, so the JSON parsing in onGetAppConfig
                        // happens off the UI thread.
                        XAiSdkHelper.getInstance().onGetAppConfig(jsonStr);
                    } finally {
                        // The finally block closes the stream and connection even when parsing
                        // throws.
                        inStream.close();
                        conn.disconnect();
                    }


                } catch (MalformedURLException e) {
                    // Clearing the flag lets the next onInitPlaformSdkSucc call start a new
                    // download.
                    isSendGetAppConfig = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    isSendGetAppConfig = false;

                    e.printStackTrace();
                }
            }
        }.start();

    }


    private  void onGetAppConfig(final String jsonStr)
    {
        Log.d(TAG,"onGetAppConfig");

        XAiSdkHelper.appConfigJson = jsonStr;

        // Only the first config that reaches this point is applied; later calls return after
        // storing the raw text.
        if(isGetAppConfig){
            return;
        }else {
            isGetAppConfig = true;
        }
        try {
            JSONObject  jsonObj   =  new JSONObject(jsonStr);
            // getJSONObject throws JSONException when appID is absent; the catch below then clears
            // both flags so a later call refetches.
            JSONObject  thisApp = jsonObj.getJSONObject(appID);
            if  (thisApp != null) {
                String  _gameId =  "";
                if(thisApp.has("gameId") ){
                    _gameId = thisApp.getString("gameId");
                }
                // Missing keys fall back to defaults: resdomain to clientDomain, enterFile to
                // "/indexForApp.html", the rest to empty strings.
                String  _resDomain = XAiSdkHelper.getInstance().clientDomain;
                if(thisApp.has("resdomain") ){
                    _resDomain =  thisApp.getString("resdomain");
                }

                String  _enterFile = "/indexForApp.html";
                if(thisApp.has("enterFile") ){
                    _enterFile = thisApp.getString("enterFile");
                }

                String  _appDesc = "";
                if(thisApp.has("appDesc") ){
                    _appDesc = thisApp.getString("appDesc");
                }

                String _appExtInfo = "";
                if(thisApp.has("appExtInfo") ){
                    _appExtInfo = thisApp.getString("appExtInfo");
                }

                String   _upInfoPath = "";
                if(thisApp.has("upInfoPath") ){
                      _upInfoPath = thisApp.getString("upInfoPath");
                }

                // Fields are assigned only after every key has been read, so an exception above
                // leaves the earlier values unchanged.
                XAiSdkHelper.getInstance().gameId = _gameId;
                XAiSdkHelper.getInstance().resDomain  =  _resDomain;
                XAiSdkHelper.getInstance().enterFile  =  _enterFile;
                XAiSdkHelper.getInstance().appDesc  = _appDesc;
                XAiSdkHelper.getInstance().appExtInfo  = _appExtInfo;
                XAiSdkHelper.getInstance().upInfoPath  = _upInfoPath;
                //初始框架 和SDK
                if(!isInitLayaSdk){
                    // initEngine is posted to the UI thread; isInitLayaSdk is set inside the task,
                    // so it stays false until the posted task has run.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"onGetAppConfigC");
                            mainActivity.initEngine();
                            isInitLayaSdk = true;
                        }
                    });
                }


            }
        } catch (Exception e) {
            // fetched again on the next network change
            isGetAppConfig = false;
            isSendGetAppConfig = false;
            e.printStackTrace();
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and keeps the whole body in memory.
     */
    private  static   byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }



    /**
     * Adds the fields into the caller's object in place; if one put throws, the later puts are
     * skipped and the earlier ones stay.
     */
    public   void  handleLoginJsonObj(JSONObject jsonObj){
        try {
            jsonObj.put("versionCode", versionCode);
            jsonObj.put("versionName", versionName);
            jsonObj.put("appId", appID);
            jsonObj.put("enterFile", enterFile);
            jsonObj.put("appDesc", appDesc);

            jsonObj.put("packageName", packageName);
            jsonObj.put("appName", appName);
            jsonObj.put("appExtInfo", appExtInfo);

            // Concatenating with "" turns a null domain into the text "null" instead of leaving
            // the key out.
            jsonObj.put("clientDomain", ""+clientDomain);
            jsonObj.put("resDomain", ""+resDomain);
            jsonObj.put("os", "android");     // SDK 不用DeviceUtil定义的
            jsonObj.put("osversion",  DeviceUtil.getBuildVersion());
            jsonObj.put("phoneBrand", DeviceUtil.getPhoneBrand());
            jsonObj.put("phoneModel",  DeviceUtil.getPhoneModel());
            jsonObj.put("language",  DeviceUtil.getSystemLanguage(mainActivity));
            jsonObj.put("netType",  DeviceUtil.getNetMode(mainActivity));

            jsonObj.put("deviceWidth", DeviceUtil.deviceWidth(mainActivity));
            jsonObj.put("deviceHeight", DeviceUtil.deviceHeight(mainActivity));

            jsonObj.put("deviceId", DeviceUtil.getDeviceId(mainActivity));
            jsonObj.put("imei", DeviceUtil.getIMEI(mainActivity));
            jsonObj.put("imei2", DeviceUtil.getIMEI2(mainActivity));
             jsonObj.put("imsi", DeviceUtil.getIMSI(mainActivity));
            // Stored as a string, not as a JSON number.
            jsonObj.put("totalMemorySize",   ""+totalMemorySize);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 切换账号重载页面
    public void      logoutReloadGame(){
        //只能通过JS 来重新加载整个url
        ConchJNI.RunJS("xinaisdk.Sdk.reloadGame();");
     }


    public  void   sendAppMessage(String  _json)
    {
         // Sends nothing until onGetAppConfig has supplied upInfoPath and init has set openId.
         if("".equals(upInfoPath))
         {
             return;
         }
        if("".equals(openId))
        {

            return;
        }
        // The message is appended to the URL itself; the request body sent by sendPost is the
        // empty string.
        final  String   path = upInfoPath +_json;
         // A separate thread is used because sendPost blocks until the response is read.
         new Thread(new Runnable() {
            @Override
            public void run() {
                sendPost(path,"");
            }
        }).start();
    }

    /**
     * Returns the response lines joined without their line breaks, or whatever was read before an
     * exception, possibly "".
     */
    public  static  String   sendPost(String   url , String  json )
    {
         PrintWriter  printWriter =  null;
         BufferedReader bufferedReader = null;
         URL postUrl = null;
        String   responseResult = "";

         try {
            postUrl = new URL(url);
            URLConnection   urlConnection =  postUrl.openConnection();

            urlConnection.setRequestProperty("accept","*/*");
            urlConnection.setRequestProperty("connection","Keep-Alive");
            urlConnection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // setDoOutput(true) makes an HTTP connection send the request as POST.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            //获取URLConnection输出对象对应的PrintWriter流
            printWriter = new PrintWriter(urlConnection.getOutputStream());
            //发送请求参数
            printWriter.print(json);
            //flush输出流的缓冲
            printWriter.flush();

             bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so a multi-line response becomes one unbroken
                // string.
                responseResult += line;
            }
        }catch (Exception e)
        {
            System.out.println("发送 POST 请求出现异常！"+e);
            e.printStackTrace();
        }
        finally{
            // Closes both streams when they were opened; a failure while closing is only logged.
            try{
                if(printWriter != null){
                    printWriter.close();
                }
                if(bufferedReader != null){
                    bufferedReader.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }

        System.out.println("post推送结果："+responseResult);
        return responseResult;

    }

}
