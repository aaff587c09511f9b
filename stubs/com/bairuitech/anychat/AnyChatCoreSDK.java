// Stand-in for AnyChat's video chat core com.bairuitech.anychat.AnyChatCoreSDK (no registry serves AnyChat).
// Video chat does nothing visible: options and calls are kept, a connect attempt reports failure to
// the event listener, no room is ever entered and no user is ever online.
package com.bairuitech.anychat;

import android.content.Context;
import android.util.SparseIntArray;

public class AnyChatCoreSDK {
    private static AnyChatCoreSDK instance;
    private static final SparseIntArray options = new SparseIntArray();

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    private AnyChatBaseEvent baseEvent;

    private AnyChatCoreSDK() {
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static int SetSDKOptionInt(int optName, int optValue) {
        options.put(optName, optValue);
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        this.baseEvent = event;
    }

    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    public int Connect(String serverAddr, int port) {
        if (baseEvent != null) {
            baseEvent.OnAnyChatConnectMessage(false);
        }
        return -1;
    }

    public int Login(String userName, String password) {
        return -1;
    }

    public int Logout() {
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return -1;
    }

    public int EnterRoomEx(String roomName, String password) {
        return -1;
    }

    public int UserCameraControl(int userId, int open) {
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    public int[] GetOnlineUser() {
        return new int[0];
    }
}
