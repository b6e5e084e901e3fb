// Stand-in for the channel SDK's callback type (a sign-in and billing service that is not rebuilt).
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject json);
}
