package com.velvovik.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.yunku.embed.manager.ServiceManager;

/**
 * Binds the signed-in account ("username", with its "password" when signed in by password) to
 * the system's accounts, starts the cloud's services and goes on to the intro pages or the main
 * screen.
 */
public class AuthenticatorActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        AccountManager accountManager = AccountManager.get(this);
        Account account = new Account(name == null ? "" : name, Constants.ACCOUNT_TYPE);
        // Only one account of this type is kept. Every other name is removed before the new one is
        // added, so a new sign-in replaces the old account.
        for (Account old : accountManager.getAccountsByType(Constants.ACCOUNT_TYPE)) {
            if (!old.name.equals(account.name)) {
                accountManager.removeAccountExplicitly(old);
            }
        }
        // An account that is already there is left as it is. The password is null when the sign-in
        // was not by password.
        accountManager.addAccountExplicitly(account, password, null);
        ServiceManager.getInstance().startAllService(this);
        YKUtil.checkToLoop(this);
    }
}
