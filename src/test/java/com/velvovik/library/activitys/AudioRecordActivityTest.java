/*
 * Drives AudioRecordActivity under Robolectric with a fake microphone installed through
 * ShadowAudioRecord, which fills every read with the sample 1000. One test records, pauses,
 * resumes and finishes, then walks the naming dialog through its checks before saving, and
 * inspects the saved file and the temporary record folder. The other tests show that a root path
 * that is a plain file keeps recording from starting, and that destroying the screen during
 * recording ends the "audio-record" thread. Each test first grants RECORD_AUDIO and passes the
 * root folder and the list of existing names as extras.
 */
package com.velvovik.library.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;
import com.velvovik.library.views.WaveformView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AudioRecordActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Removes the fake microphone so that a later test does not read samples it never
        // installed.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordAndSaveUnderName() throws Exception {
        microphoneGivesSamples();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File root = mFolder.getRoot();
        // "meeting.mp3" is listed as an existing name, which is why the name "meeting" is refused
        // further down.
        Intent intent = new Intent(app, AudioRecordActivity.class)
                .putExtra("extra_aduio_root_path", root.getAbsolutePath())
                .putStringArrayListExtra("extra_audio_filename_list", new ArrayList<>(Arrays.asList("meeting.mp3")));
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup();
        AudioRecordActivity activity = controller.get();

        activity.findViewById(R.id.audio_start_iv).performClick();
        WaveformView waveform = (WaveformView) activity.findViewById(R.id.audio_waveformview);
        assertEquals(View.VISIBLE, waveform.getVisibility());
        // Samples come from the recording thread, so the test polls every 20 ms for up to 5
        // seconds; if none arrive, getSamples()[0] below fails.
        long end = System.currentTimeMillis() + 5000;
        while (waveform.getSamples() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // 1000 matches the value that every fake read writes.
        assertEquals(1000, waveform.getSamples()[0]);

        // 暂停再继续,按钮图标随状态切换
        ImageView start = (ImageView) activity.findViewById(R.id.audio_start_iv);
        start.performClick();
        assertEquals(R.drawable.ic_audio_play, shadowOf(start.getDrawable()).getCreatedFromResId());
        start.performClick();
        assertEquals(R.drawable.ic_audio_pause, shadowOf(start.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.audio_finish_iv).performClick();
        // Runs the work the click posted to the main thread, after which the latest dialog is the
        // naming one.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.getCustomView().findViewById(R.id.dialog_edit);
        TextView check = (TextView) dialog.getCustomView().findViewById(R.id.dialog_check);
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        // The name field already holds a name when the dialog opens.
        assertTrue(name.getText().length() > 0);

        name.setText("a/b");
        assertEquals(activity.getString(R.string.tip_name_contain_special_char), check.getText().toString());
        assertFalse(ok.isEnabled());
        name.setText("   ");
        assertFalse(ok.isEnabled());
        // View.performClick calls the click listener even when the view is disabled, so this click
        // reaches the dialog's own check of the blank name.
        ok.performClick();
        assertEquals(activity.getString(R.string.name_invalid_file_name), check.getText().toString());

        name.setText("meeting");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(activity.getString(R.string.same_file_name_exist), check.getText().toString());
        // A name that clashes with an existing one leaves the activity running, so another name
        // can be tried.
        assertFalse(activity.isFinishing());

        name.setText("memo");
        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // ".mp3" is added to the typed name "memo", and the result intent carries the absolute
        // path of that file.
        File saved = new File(root, "memo.mp3");
        assertEquals(saved.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("extra_audio_path"));
        RandomAccessFile in = new RandomAccessFile(saved, "r");
        byte[] riff = new byte[4];
        in.readFully(riff);
        in.seek(40);
        // RandomAccessFile reads big-endian while a RIFF header stores numbers little-endian,
        // hence reverseBytes. In the canonical 44-byte WAV header the data length sits at byte 40,
        // so the file must be exactly 44 + dataLength bytes long.
        int dataLength = Integer.reverseBytes(in.readInt());
        assertEquals("RIFF", new String(riff, "US-ASCII"));
        assertTrue(dataLength > 0);
        assertEquals(44 + dataLength, in.length());
        in.close();

        // 临时录音目录随activity销毁删除,保存的文件保留
        File recordFolder = new File(root, ".audio_record");
        assertTrue(recordFolder.exists());
        controller.destroy();
        assertFalse(recordFolder.exists());
        assertTrue(saved.exists());
    }

    /** 麦克风:每次读取给出一段非零采样 */
    public static void microphoneGivesSamples() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Each read waits 5 ms so the recording thread is paced instead of spinning;
                    // an interrupt returns 0 shorts read.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                // Reports the whole requested range as filled, so every read succeeds in full.
                return sizeInShorts;
            }
        });
    }

    private ActivityController<AudioRecordActivity> openRecorder(File root) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // No existing names are passed here, so the duplicate-name check has nothing to match.
        Intent intent = new Intent(app, AudioRecordActivity.class)
                .putExtra("extra_aduio_root_path", root.getAbsolutePath())
                .putStringArrayListExtra("extra_audio_filename_list", new ArrayList<String>());
        return Robolectric.buildActivity(AudioRecordActivity.class, intent).setup();
    }

    /** 录音目录建不出来(根路径是个文件):录音没有开始,界面留在未开始,完成也不弹命名框 */
    @Test
    public void aFolderThatCannotBeMadeLeavesTheRecorderNotStarted() throws Exception {
        microphoneGivesSamples();
        // newFile creates an ordinary file, so no folder can be made beneath it.
        File root = mFolder.newFile("not_a_folder");
        AudioRecordActivity activity = openRecorder(root).get();

        ImageView start = (ImageView) activity.findViewById(R.id.audio_start_iv);
        start.performClick();
        assertEquals(R.drawable.ic_audio_play, shadowOf(start.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.audio_waveformview).getVisibility());

        activity.findViewById(R.id.audio_finish_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric resets shadows between tests, so null here means no dialog was shown during
        // this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    /** 录音中界面被销毁(如旋转):录音停止,录音线程结束 */
    @Test
    public void destroyingTheScreenWhileRecordingStopsTheRecorder() throws Exception {
        microphoneGivesSamples();
        ActivityController<AudioRecordActivity> controller = openRecorder(mFolder.getRoot());
        AudioRecordActivity activity = controller.get();
        activity.findViewById(R.id.audio_start_iv).performClick();
        WaveformView waveform = (WaveformView) activity.findViewById(R.id.audio_waveformview);
        long end = System.currentTimeMillis() + 5000;
        while (waveform.getSamples() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked only after samples have arrived, so the thread was running before the destroy.
        assertTrue(recordThreadAlive());

        controller.destroy();
        end = System.currentTimeMillis() + 3000;
        // The thread may take a moment to stop, so the check polls for up to 3 seconds.
        while (recordThreadAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(recordThreadAlive());
    }

    private static boolean recordThreadAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by the name "audio-record"; isAlive is checked as well because a
            // thread may end between listing and checking.
            if ("audio-record".equals(thread.getName()) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
