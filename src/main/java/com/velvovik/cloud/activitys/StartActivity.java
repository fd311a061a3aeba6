package com.velvovik.cloud.activitys;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.ConfigHelper;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.callhelper.HandlerCallPopViewHelper;
import com.velvovik.cloud.callhelper.SchemeProtocolHelper;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.SHA1;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class StartActivity extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Set only as the last step of createStartView, so getIntance returns null until the first
	 * onCreate has finished; the reference is static and outlives this screen.
	 */
	private static StartActivity mIntance = null;

	private TextView mTV_Version;
	private Button mBtn_Login, mBtn_Register;
	private TextView mTv_copy;
	private LinearLayout mLL_control;
	/**
	 * Becomes false only when the button slide-in ends. When the account branch, the pop-view
	 * login or the no-storage dialog is taken instead, it stays true and onBackPressed does
	 * nothing.
	 */
	private boolean isLoading = true;

	public StartActivity()
	{
		super();
	}

	public static StartActivity getIntance()
	{
		return mIntance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		createStartView();
	}

	/**
	 * 初始化
	 */
	private void createStartView()
	{
		setContentView(R.layout.start_layout);

		mTV_Version = (TextView) findViewById(R.id.start_version);
		mTV_Version.setText(getString(R.string.version_format, Util.getVersion(this)));
		mTv_copy = (TextView) findViewById(R.id.start_copy_right_tv);
		mLL_control = (LinearLayout) findViewById(R.id.start_layout_control);

		mTv_copy.setText(String.format(getString(R.string.copyright), Util.formateTime(Util.getUnixDateline() * 1000L, "yyyy", this)));
		mBtn_Login = (Button) findViewById(R.id.start_layout_login_btn);
		mBtn_Register = (Button) findViewById(R.id.start_layout_register_btn);
		mBtn_Login.setOnClickListener(this);
		mBtn_Register.setOnClickListener(this);
		findViewById(R.id.start_logo_img).setOnLongClickListener(this);

		GKApplication.getInstance().setVersionData(null);
		// The storage check only schedules work 380 ms ahead, so the scheme and pop-view helpers
		// below are initialized before that delayed work reads them.
		checkSdcard();

		Intent intent = getIntent();

		SchemeProtocolHelper.getInstance().initData(intent);

		if (!SchemeProtocolHelper.getInstance().isValid())
		{
			HandlerCallPopViewHelper.getInstance().initData(getIntent());
		}
		else
		{
			SchemeProtocolHelper.getInstance().ykpAction();
		}

		mIntance = this;
	}


	/**
	 * 检测系统内是否有sdcard
	 */
	private void checkSdcard()
	{
		String status = Environment.getExternalStorageState();

		// Only the fully mounted state counts; a read-only card or any other state shows the
		// no-storage dialog and nothing else runs.
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			checkBindingAccount();//检查绑定跳转
		}
		else
		{
            YKUtilDialog.showDialogNoSdcard(this);
		}
	}

	/**
	 * 检测绑定账号
	 */
	private void checkBindingAccount()
	{
		// The Handler is created on the main thread, so the runnable also runs there after the 380
		// ms delay.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                AccountManager am = AccountManager.get(StartActivity.this);

                // A device account of this type takes priority over every scheme or pop-view
                // request.
                if (am != null && am.getAccountsByType(Constants.ACCOUNT_TYPE).length > 0)
                {
                    YKUtil.checkToLoop(StartActivity.this);
                }
                else
                {
                    // A stored account id above zero with no matching device account means the
                    // saved login is stale, so it is logged out before the screen continues.
                    if (YKConfig.getAccountId(StartActivity.this) > 0)
                    {
                        YKUtil.logOut(StartActivity.this, false);
                    }
                    // Both branches choose the same way: a valid pop-view call leads to its login,
                    // and otherwise the buttons slide in.
                    if (SchemeProtocolHelper.getInstance().isValid())
                    {
                        if (HandlerCallPopViewHelper.getInstance().isValidCall())
                        {
                            popViewAction();
                        }
                        else
                        {
                            startAnimation();
                        }
                    }
                    else
                    {
                        if (HandlerCallPopViewHelper.getInstance().isValidCall())
                        {
                            popViewAction();
                        }
                        else
                        {
                            startAnimation();
                        }
                    }

                }
            }
        }, 380);


	}

    private void popViewAction()
    {

        // The caller already runs on the main thread, so runOnUiThread executes the login
        // immediately instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                HandlerCallPopViewHelper.getInstance().login(StartActivity.this);
            }
        });

    }

	private void startAnimation()
	{
		mTv_copy.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.slide_in_from_bottom_for_start_page);
		// If the animation cannot be loaded, the controls stay hidden and isLoading stays true.
		if (animation != null)
		{
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
					mLL_control.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					isLoading = false;
				}
			});
			mLL_control.startAnimation(animation);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is swallowed while the controls are still sliding in, or when they never appeared.
		if (isLoading == false)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Applied after super.finish so the closing transition holds the next screen still while
		// this one fades out.
		overridePendingTransition(R.anim.hold, R.anim.fade_out);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.start_layout_login_btn)
		{
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.start_layout_register_btn)
		{
            // The same key goes both into the registration URL query and to the web view as a
            // separate argument.
            String key = generateKey();
            FunctionExtendWebViewActivity.actionSlideWindow(this,getString(R.string.register_new_enterprise),
					YKConfig.URL_REGISTER_ENT+"&key="+key+"&client=yk",key);
		}
	}

    /**
     * The key is the SHA-1 hex of the device id followed by the current milliseconds, for example
     * device id "abc" at 1700000000000 hashes "abc1700000000000", so each click yields a new key.
     */
    private String generateKey(){
        long dateline = System.currentTimeMillis();
        String deviceIMIE = Util.deviceUniqueId();
        return SHA1.hex_sha1(deviceIMIE + dateline);
    }

    /**
     * Opens a dialog for a custom server host, filled with the stored one. Returning true consumes
     * the long press.
     */
    @Override
    public boolean onLongClick(View v)
    {
        final View editView = getLayoutInflater().inflate(R.layout.alert_dialog_edit_with_check, null);
        final EditText editText = (EditText) editView.findViewById(R.id.dialog_edit);
        editText.setHint(R.string.dialog_address_format_hint);

        String host = YKConfig.getCustomHost(this);
        if(!TextUtils.isEmpty(host)) {
            editText.setText(host);
        }

        DialogHelper creater = DialogHelper.build(this)
                .setTitle(getResources().getString(R.string.dialog_input_web_site_address))
                .setView(editView);
        // With auto-dismiss off, the dialog stays open unless the positive handler dismisses it,
        // which lets an invalid address be corrected in place.
        creater.setOnNegativeListener(null).setAutoDismiss(false);

        creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialogInterface)
            {
                // The HTTP engine is released before validation, so this happens even when the
                // input is then rejected.
                YKHttpEngine.releaseEngine();

                String inputText = editText.getText().toString();
                // Empty input skips the URL check and is stored as it is.
                if (!TextUtils.isEmpty(inputText)) {
                    boolean isValid = Util.isVaidCustomUrl(inputText);

                    if (!isValid) {
                        UtilDialog.showTopToast(StartActivity.this,R.string.tip_this_address_is_invalid);

                        return;
                    }
                }

                YKConfig.setCustomHost(StartActivity.this, inputText);

                // Configuration is re-initialized right after the host is saved, so it reads the
                // new value.
                ConfigHelper.init(StartActivity.this);

				dialogInterface.dismiss();
            }
        });

        Dialog dialog = creater.create();
        dialog.show();
        // The keyboard is opened on the edit field once the dialog is showing.
        Util.showSoftKeyBoard(this, editText);

        return true;
    }
}
