// Stand-in for the channel SDK's configuration: the game id is what a test set, empty by default.
package com.ijunhai.sdk.common.util;

public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();
    public String gameId = "";

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }
}
