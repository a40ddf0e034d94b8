// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager), a plain one:
// there is no carrier gateway or auth page here. With a ready SIM card the number prefetch succeeds
// (1022) and openLoginAuth reports the page open (1000) and then a login (1000) with a fresh random token;
// without one (or before init) both fail with 1023. Every result is a JSON text.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {

    private static final int SUCCESS = 1000, PREFETCH_SUCCESS = 1022, NO_SIM = 1023;
    private static final String OK = "{\"message\":\"ok\"}", NO_SIM_RESULT = "{\"message\":\"no SIM card ready\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        if (listener != null) listener.getInitStatus(PREFETCH_SUCCESS, OK);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (simReady()) listener.getPhoneInfoStatus(PREFETCH_SUCCESS, OK);
        else listener.getPhoneInfoStatus(NO_SIM, NO_SIM_RESULT);
    }

    /** There is no auth page to style. */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!simReady()) {
            openListener.getOpenLoginAuthStatus(NO_SIM, NO_SIM_RESULT);
            return;
        }
        openListener.getOpenLoginAuthStatus(SUCCESS, OK);
        loginListener.getOneKeyLoginStatus(SUCCESS, "{\"token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
    }

    /** There is no auth page to close. */
    public void finishAuthActivity() {
    }

    private boolean simReady() {
        if (context == null) return false;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
