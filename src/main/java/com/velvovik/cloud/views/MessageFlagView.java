/*
 * Layout wrapper that, after XML inflation, keeps a reference to its message_flag_tv text view.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;

public class MessageFlagView extends RelativeLayout
{
    private Context mContext;
    private TextView mTv_New;

    public MessageFlagView(Context context)
    {
        super(context);
        mContext = context;
    }

    public MessageFlagView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public MessageFlagView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The child lookup waits for onFinishInflate because children are not yet added when the
     * constructors run. A view built in code never runs this, so the field stays null.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setupView();
    }

    private void setupView(){
        mTv_New = (TextView) findViewById(R.id.message_flag_tv);
    }

}
