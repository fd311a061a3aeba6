package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * 入会用户的账号状态：是否试用用户，是否已申请开通
 */
public class LoginContext {
    private static final String KEY_APPLYED = "trial_applyed";
    private static LoginContext sInstance;
    /**
     * In memory only, so it is false after a restart. The applied flag below is stored.
     */
    private boolean mTrailUser;

    public static synchronized LoginContext getInstance() {
        if (sInstance == null) {
            sInstance = new LoginContext();
        }
        return sInstance;
    }

    public boolean isTrailUser() {
        return mTrailUser;
    }

    public void setTrailUser(boolean trailUser) {
        mTrailUser = trailUser;
    }

    public boolean getApplyed() {
        // False until setApplyed has stored a value.
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_APPLYED, false);
    }

    public void setApplyed(boolean applyed) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_APPLYED, applyed);
    }
}
