package com.tang.gnettangsdkui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tang.gnettangsdkui.R;

/**
 * 通话提示音：1 呼叫等待（可循环），2 忙音，3 接通/进入/结束，4 截图
 */
public class SoundUtil {
    private static SoundUtil sInstance;
    private SoundPool mSoundPool;
    /**
     * Index 0 is unused, so sound numbers 1 to 4 index the array directly.
     */
    private final int[] mSoundIds = new int[5];
    private int mLoopStreamId;

    public static synchronized SoundUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SoundUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Only the first call with a context builds the pool; later calls keep it.
        if (mSoundPool != null || context == null) {
            return;
        }
        // At most two sounds play at once, on the voice call stream.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_VOICE_CALL, 0);
        mSoundIds[1] = mSoundPool.load(context, R.raw.tangsdkui_ring, 1);
        mSoundIds[2] = mSoundPool.load(context, R.raw.tangsdkui_busytone, 1);
        mSoundIds[3] = mSoundPool.load(context, R.raw.tangsdkui_ringin, 1);
        mSoundIds[4] = mSoundPool.load(context, R.raw.tangsdkui_snapshot, 1);
    }

    /**
     * loop -1 plays until stopLoopPlay, 0 plays once. Any sound stops the looping one first.
     */
    public void playSound(int sound, int loop) {
        // Numbers outside 1 to 4, or a call before init, are ignored.
        if (mSoundPool == null || sound < 1 || sound >= mSoundIds.length) {
            return;
        }
        stopLoopPlay();
        int streamId = mSoundPool.play(mSoundIds[sound], 1f, 1f, 1, loop, 1f);
        // Only looping plays are remembered, so stopLoopPlay never cuts a one-shot sound.
        if (loop != 0) {
            mLoopStreamId = streamId;
        }
    }

    public void stopLoopPlay() {
        if (mSoundPool != null && mLoopStreamId != 0) {
            mSoundPool.stop(mLoopStreamId);
            // 0 marks that no loop is playing.
            mLoopStreamId = 0;
        }
    }
}
