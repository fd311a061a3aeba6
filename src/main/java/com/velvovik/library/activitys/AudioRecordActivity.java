/*
 * Drives a screen that records audio to MP3 through MP3RecorderUtil, showing elapsed time on a
 * chronometer and live samples on a waveform view, then lets the user name the result. A small
 * state machine with the states not started, recording and paused decides what the start, finish
 * and cancel buttons do. The recording folder and the names already in it come from the launching
 * Intent. Finishing renames the recorder's file into that folder and returns its path with
 * RESULT_OK, or RESULT_CANCELED if the rename fails. Back and home ask for confirmation before
 * quitting.
 */
package com.velvovik.library.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvovik.library.Config;
import com.velvovik.library.R;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.MP3RecorderUtil;
import com.velvovik.library.util.Util;
import com.velvovik.library.views.WaveformView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AudioRecordActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Values of state. onClick moves between them: start goes from not started to recording, then
     * toggles between recording and paused, and a confirmed cancel returns to not started.
     */
    private static final int STATE_NOT_START = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSE = 3;

    private WaveformView mRealTimeWaveformView;

    private Chronometer mChronometer_Time;
    private MP3RecorderUtil mRecorder;

    private View mBtn_Ok;

    private ImageView mIV_Start, mIV_Finish, mIV_Cancel;

    private Dialog mConfirmDialog, mConfirmQuitDialog;

    /**
     * Folder given by the caller under "extra_aduio_root_path". The recorder is pointed at it
     * before starting, and the finished file is renamed into it.
     */
    private String mFolderPath = null;

    /**
     * Names, with extension, that are already used in the folder. initData replaces this list with
     * the Intent's list, and the naming dialog compares it against "<name>.mp3" to reject
     * duplicates.
     */
    private ArrayList<String> fileNameList = new ArrayList<>();
    /**
     * Recorder file taken when the naming dialog's OK is pressed, and then renamed to the chosen
     * name.
     */
    private File finalFile;

    /**
     * Chronometer base minus the clock at pause time, so it is zero or negative. continueAudio
     * adds it back, which shifts the base past the paused interval.
     */
    private long timeWhenStopped = 0;
    private int state = STATE_NOT_START;

    /**
     * The chronometer and the Intent data are set up before the permission check. The views are
     * wired only once RECORD_AUDIO is granted, either here or later in onRequestPermissionsResult.
     * The recorder is created either way and pushes each block of samples to the waveform view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_activity_audio_record);

        initChronometer();
        initData();
        setTitle(getString(R.string.audio_record));

        boolean hasPermission = Util.checkPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, Config.REQUESTCODE_PERMISSION_REQUEST_AUDIO_RECORD);
        if (hasPermission) {
            initView();
        }

        mRecorder = new MP3RecorderUtil(new MP3RecorderUtil.AudioDataReceivedListener() {
            @Override
            public void onAudioDataReceived(short[] data) {
                mRealTimeWaveformView.setSamples(data);
            }
        });
    }

    private void initChronometer() {
        mChronometer_Time = (Chronometer) findViewById(R.id.audio_chronometer);
        // Shows zero time before the first tick. The tick listener then replaces the Chronometer's
        // default text with an hh:mm:ss form.
        mChronometer_Time.setText("00:00:00");//初始化时间
        mChronometer_Time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed milliseconds since the base are split into zero-padded hours, minutes
                // and seconds. For 3,725,000 ms: h = 1, m = 125,000 / 60,000 = 2 and s = 5,000 /
                // 1,000 = 5, shown as "01:02:05".
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000 ;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chronometer.setText(hh + ":" + mm + ":" + ss);
            }
        });
    }

    /**
     * The Intent extras are the only source of the folder path and the name list, and the finish
     * dialog reads both.
     */
    private void initData() {
        Intent intent = getIntent();
        mFolderPath = intent.getStringExtra("extra_aduio_root_path");
        fileNameList = intent.getStringArrayListExtra("extra_audio_filename_list");
    }

    /**
     * Buttons and waveform are looked up and given listeners only here, so the buttons have no
     * click handling until permission has been granted.
     */
    private void initView() {
        mIV_Start = (ImageView) findViewById(R.id.audio_start_iv);
        mIV_Finish = (ImageView) findViewById(R.id.audio_finish_iv);
        mIV_Cancel = (ImageView) findViewById(R.id.audio_cancel_iv);
        mRealTimeWaveformView = (WaveformView) findViewById(R.id.audio_waveformview);

        mIV_Start.setOnClickListener(this);
        mIV_Finish.setOnClickListener(this);
        mIV_Cancel.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Config.REQUESTCODE_PERMISSION_REQUEST_AUDIO_RECORD:
                // A denied request or an empty result array leaves the buttons without listeners.
                if (grantResults.length > 0 &&
                    grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED) {
                    initView();
                }
            break;
        }
    }

    /**
     * In the start branch, state is set before startAudio, so a start that fails can reset state
     * to not started itself.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.audio_start_iv) {
            if (state == STATE_NOT_START) {
                state = STATE_RECORDING;
                startAudio();
            } else if (state == STATE_RECORDING) {
                pauseAudio();
                state = STATE_PAUSE;
            } else if (state == STATE_PAUSE) {
                continueAudio();
                state = STATE_RECORDING;
            }
        } else if (id == R.id.audio_finish_iv) {
            // Finish applies only after a recording began. It pauses first, so time and audio stop
            // while the user types a name. State is left as paused, so if the dialog closes
            // without the activity finishing, start resumes the same recording.
            if (state == STATE_RECORDING || state == STATE_PAUSE) {
                if (mRecorder.isRecording()) {
                    pauseAudio();
                }
                finishAudio();
                state = STATE_PAUSE;
            }
        } else if (id == R.id.audio_cancel_iv) {
            if (state == STATE_RECORDING || state == STATE_PAUSE) {
                cancelAudio();
            }
        }
    }

    /**
     * The button icon and the waveform are switched before starting. If the recorder throws
     * IOException, those changes are undone and state returns to not started, so the chronometer
     * never runs.
     */
    private void startAudio() {
        mIV_Start.setImageResource(R.drawable.ic_audio_pause);
        mRealTimeWaveformView.setVisibility(View.VISIBLE);

        mRecorder.setFolderPath(mFolderPath);
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mIV_Start.setImageResource(R.drawable.ic_audio_play);
            mRealTimeWaveformView.setVisibility(View.GONE);
            state = STATE_NOT_START;
            return;
        }
        // The base is set to now, so the display counts from zero.
        mChronometer_Time.setBase(SystemClock.elapsedRealtime());
        mChronometer_Time.start();
    }

    /**
     * Freezes the displayed time, switches the icon back to play and pauses the recorder.
     */
    private void pauseAudio() {
        if (mRecorder != null) {
            // The offset is taken before the chronometer stops. For example, with base 1,000 ms
            // and a pause at 6,000 ms, the offset is -5,000. continueAudio at 10,000 ms then sets
            // the base to 5,000, so the display resumes at 00:00:05.
            timeWhenStopped = mChronometer_Time.getBase() - SystemClock.elapsedRealtime();
            mChronometer_Time.stop();

            mIV_Start.setImageResource(R.drawable.ic_audio_play);
            mRecorder.pause();
        }
    }

    /**
     * Builds a naming dialog prefilled with the recorder's origin name, with the cursor at its
     * end. Auto-dismiss is off, so pressing OK keeps the dialog open until a name passes the
     * checks.
     */
    private void finishAudio() {
        View editView = getLayoutInflater().inflate(R.layout.alert_dialog_edit_with_check, null);
        final EditText editText = (EditText) editView.findViewById(R.id.dialog_edit);
        editText.setText(mRecorder.getOriginName());
        editText.setSelection(mRecorder.getOriginName().length());
        final TextView textView = (TextView) editView.findViewById(R.id.dialog_check);
        DialogHelper dialogCreator = DialogHelper.build(this);
        dialogCreator.setTitle(getString(R.string.name_file)).setView(editView);

        dialogCreator.setAutoDismiss(false);

        dialogCreator.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
            }
        });

        dialogCreator.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {

                // finalFile keeps its previous value when the recorder has no record file. Finish
                // is reached only after a recording started, so the record file is set by then.
                if (mRecorder.getRecordFile() != null) {
                    finalFile = mRecorder.getRecordFile();
                }

                // Blank or spaces-only input takes the else branch and shows the invalid-name
                // message without closing the dialog.
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text.trim())) {
                    String textFileName = text + ".mp3";
                    // A name equal to an existing entry shows the duplicate message and returns,
                    // leaving the dialog open and the recorder paused. For example, with "a.mp3"
                    // in the list, typing "a" is rejected.
                    int size = fileNameList.size();

                    for (int i = 0; i < size; i++) {
                        String name = fileNameList.get(i);
                        if (name.equals(textFileName)) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(R.string.same_file_name_exist);
                            return;
                        }
                    }

                    // The rename is tried only when both the folder and the recorded file exist.
                    // Otherwise renamed stays false and the caller gets RESULT_CANCELED.
                    File dir = new File(mFolderPath);
                    File newFile = new File(dir, textFileName);
                    // The result path newFile is returned to the caller only when the rename
                    // succeeded.
                    boolean renamed = false;
                    if (!TextUtils.isEmpty(text) && dir.exists() && finalFile.exists()) {
                        renamed = finalFile.renameTo(newFile);
                    }
                    // The recorder is stopped only after the rename has been attempted, then the
                    // chosen path is returned with RESULT_OK, or RESULT_CANCELED if not renamed.
                    mRecorder.stop();
                    if (renamed) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_audio_path", newFile.getAbsolutePath());
                        AudioRecordActivity.this.setResult(RESULT_OK, intent);
                    } else {
                        AudioRecordActivity.this.setResult(RESULT_CANCELED);
                    }
                    AudioRecordActivity.this.finish();

                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.name_invalid_file_name);
                }

            }
        }).setAutoDismiss(false);

        // The OK button exists only once the dialog is shown, so mBtn_Ok and the text watcher are
        // set here.
        dialogCreator.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBtn_Ok = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        boolean isContainSpecial = Util.isContainSpecail(s.toString());
                        boolean isContainExpression = Util.isContainExpression(s);
                        boolean isValid = Util.isInvalidName(s.toString());
                        // The special-character message takes priority. The invalid-name message
                        // appears only when no special character or expression was found.
                        if (isContainSpecial || isContainExpression) {
                            textView.setText(R.string.tip_name_contain_special_char);
                        } else if (isValid) {
                            textView.setText(R.string.name_invalid_file_name);
                        }
                        textView.setVisibility(isContainSpecial || isValid || isContainExpression ? View.VISIBLE : View.GONE);
                        // OK is enabled only when no flag is set and the trimmed text is
                        // non-empty. The watcher is added after the name is prefilled and reacts
                        // only to edits, so OK starts enabled until the first change.
                        mBtn_Ok.setEnabled(!isContainSpecial && !isContainExpression && !TextUtils.isEmpty(s.toString().trim()) && !isValid && s.length() > 0);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        mConfirmDialog = dialogCreator.create();
        mConfirmDialog.show();
        // Opens the keyboard on the name field right after the dialog is shown.
        Util.showSoftKeyBoard(this, editText);
    }

    /**
     * Resumes timing from where pauseAudio left it, then resumes the recorder.
     */
    private void continueAudio() {
        mChronometer_Time.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        mChronometer_Time.start();

        mIV_Start.setImageResource(R.drawable.ic_audio_pause);
        mRecorder.resume();
    }

    private File mergeRecordFile() {
        File parent = new File(mFolderPath);
        File realFile = new File(parent, mRecorder.getOriginName());

        try {
            FileOutputStream fos = new FileOutputStream(realFile);
            int size = mRecorder.getFileList().size();
            int length = 0;
            byte[] tmpBytes = null;

            for (int i = 0; i < size; i++) {
                FileInputStream fis = new FileInputStream(mRecorder.getFileList().get(i));
                tmpBytes = new byte[fis.available()];
                length = tmpBytes.length;
                if (i == 0) {
                    while (fis.read(tmpBytes) != -1) {
                        fos.write(tmpBytes, 0, length);
                    }
                } else {
                    while (fis.read(tmpBytes) != -1) {
                        fos.write(tmpBytes, 4, length - 4);
                    }
                }
                fos.flush();
                fis.close();
            }
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (File file : mRecorder.getFileList()) {
            if (file.exists()) {
                file.delete();
            }
        }
        return realFile;
    }

    /**
     * Asks before discarding the recording. On confirm, the recorder's file is deleted before the
     * recorder is stopped. The screen then returns to not started, with the time at 00:00:00 and
     * the waveform hidden, so the next start begins a fresh recording. The negative button only
     * dismisses the dialog.
     */
    private void cancelAudio() {
        if (state == STATE_RECORDING || state == STATE_PAUSE) {
            final DialogHelper dialogHelper = DialogHelper.build(this);
            dialogHelper.setTitle(getString(R.string.tip));
            dialogHelper.setMessage(getString(R.string.audio_dialog_message_cancel));

            dialogHelper.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                @Override
                public void onClick(DialogInterface dialog) {
                    File recordFile = mRecorder.getRecordFile();
                    if (recordFile != null) {
                        Util.deleteFile(recordFile.getAbsolutePath());
                    }
                    mIV_Start.setImageResource(R.drawable.ic_audio_play);
                    mChronometer_Time.stop();
                    mChronometer_Time.setText("00:00:00");
                    mRecorder.stop();
                    state = STATE_NOT_START;
                    mRealTimeWaveformView.setVisibility(View.GONE);
                }
            }).setOnNegativeListener(new DialogHelper.DialogBtnListener() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            dialogHelper.create().show();
        }

    }

    /**
     * Home goes through the same quit confirmation as back. True is returned for every item, so no
     * item reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mRecorder != null) {
                confirmQuitDialog();
            } else {
                this.finish();
            }
        }
        return true;
    }

    /**
     * Confirming stops the chronometer and the recorder, then finishes without setting a result,
     * which the caller receives as canceled.
     */
    private void confirmQuitDialog() {
        final DialogHelper dialogHelper = DialogHelper.build(this);
        dialogHelper.setTitle(getString(R.string.tip));
        dialogHelper.setMessage(getString(R.string.audio_dialog_message_exit));
        dialogHelper.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                mChronometer_Time.stop();
                mRecorder.stop();
                AudioRecordActivity.this.finish();
            }
        }).setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Declining re-activates the waveform view if it was inactive, then closes the
                // dialog. The recording state is left untouched.
                if (mRealTimeWaveformView != null &&
                        !mRealTimeWaveformView.isActivated()) {
                    mRealTimeWaveformView.setActivated(true);
                }
                dialog.dismiss();
            }
        });
        mConfirmQuitDialog = dialogHelper.create();
        mConfirmQuitDialog.show();
    }

    /**
     * Runs on every exit path, including after a successful finish. The chronometer and recorder
     * are stopped before the recorder's record folder, when it reports one, is passed to
     * Util.deleteFile.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChronometer_Time.stop();
        mRecorder.stop();
        String recordFolderPath = mRecorder.getRecordFolderPath();
        if (recordFolderPath != null) {
            Util.deleteFile(recordFolderPath);
        }
    }

    /**
     * Because onCreate always assigns mRecorder, back normally opens the quit confirmation instead
     * of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (mRecorder != null) {
            confirmQuitDialog();
        } else {
            super.onBackPressed();
        }
    }
}
