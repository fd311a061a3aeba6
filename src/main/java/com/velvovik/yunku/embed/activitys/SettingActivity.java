/*
 * Shows how much space the application cache uses and lets the user clear it. refreshSize first
 * shows a "computing" label, then asks YKConfig for the size and writes the formatted result when
 * the callback arrives. After the clear-cache dialog reports success, a toast appears and the size
 * is computed again.
 */
package com.velvovik.yunku.embed.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.callback.ParamsCallBack;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.yunku.embed.R;

/**
 * Description:设置界面，包括对缓存的操作
 */
public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener
{

    private TextView mTv_textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_setting);
        setContentView(R.layout.activity_setting);
        // Must be assigned before refreshSize runs, since both refreshSize and its callback write
        // to this view.
        mTv_textSize = ((TextView) findViewById(R.id.setting_cache_size_tv));
        findViewById(R.id.setting_clear_cache_ll).setOnClickListener(this);
        refreshSize();
    }

    /**
     * 刷新缓存大小
     */
    private void refreshSize()
    {
        mTv_textSize.setText(R.string.computing);
        YKConfig.getApplicationCache(new ParamsCallBack() {

            @Override public void callBack(Object object)
            {
                // The callback's object is read as a number through its string form;
                // Long.parseLong throws if that text is not a whole number.
                long size = Long.parseLong(object.toString());
                // Util.formatFileSize turns the raw byte count into display text, using this
                // activity as the context.
                mTv_textSize.setText(Util.formatFileSize(SettingActivity.this, size));
            }
        });
    }

    @Override public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.setting_clear_cache_ll)// 清除缓存
        {
            YKUtilDialog.showDialogClearCache(this, new CallBack() {

                @Override public void call()
                {
                    // String.format fills the placeholder in the action_succuss text with the
                    // clear_cache name, producing a message that the cache clear succeeded.
                    UtilDialog.showNormalToast(String.format(
                            getString(R.string.action_succuss),
                            getString(R.string.clear_cache)));
                    // Shows "computing" again and then the new size, so the label reflects the
                    // emptied cache.
                    refreshSize();
                }
            });
        }
    }

}
