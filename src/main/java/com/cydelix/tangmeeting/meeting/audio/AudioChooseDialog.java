package com.cydelix.tangmeeting.meeting.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydelix.tangmeeting.R;

/**
 * 入会前选择语音方式：网络语音、电话语音、不使用语音；点击遮罩关闭
 */
public class AudioChooseDialog extends Dialog {

    /**
     * Clicks are passed here. While no listener is set they are ignored.
     */
    public interface AudioChooseActionListener {
        void onMaskViewClicked();

        void onVoipClicked();

        void onPstnClicked();

        void onNoneClicked();
    }

    private AudioChooseActionListener mActionListener;
    private View mContentView;
    private Button mVoipBtn;
    private Button mPstnBtn;

    /**
     * Views are looked up once here. The layout must hold the mask, content, voip, pstn and none
     * ids, or findViewById returns null and the calls below fail.
     */
    public AudioChooseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.meeting_dialog_audio_choose);
        mContentView = findViewById(R.id.meeting_audio_content);
        mVoipBtn = (Button) findViewById(R.id.meeting_audio_voip_btn);
        mPstnBtn = (Button) findViewById(R.id.meeting_audio_pstn_btn);
        // The dialog does not dismiss itself on a mask click; the listener decides what happens.
        findViewById(R.id.meeting_audio_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMaskViewClicked();
                }
            }
        });
        mVoipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onVoipClicked();
                }
            }
        });
        mPstnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onPstnClicked();
                }
            }
        });
        findViewById(R.id.meeting_audio_none_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onNoneClicked();
                }
            }
        });
    }

    public void setActionListener(AudioChooseActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Hiding the content leaves the mask in place.
     */
    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void hideContentView() {
        mContentView.setVisibility(View.GONE);
    }

    public void showVoipBtn() {
        mVoipBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A hidden button leaves no gap (GONE). A disabled one stays visible.
     */
    public void hideVoipBtn() {
        mVoipBtn.setVisibility(View.GONE);
    }

    public void showPstnBtn() {
        mPstnBtn.setVisibility(View.VISIBLE);
    }

    public void hidePstnBtn() {
        mPstnBtn.setVisibility(View.GONE);
    }

    public void setVoipBtnEnabled() {
        mVoipBtn.setEnabled(true);
    }

    public void setVoipBtnDisabled() {
        mVoipBtn.setEnabled(false);
    }

    public void setPstnBtnEnabled() {
        mPstnBtn.setEnabled(true);
    }

    public void setPstnBtnDisabled() {
        mPstnBtn.setEnabled(false);
    }
}
