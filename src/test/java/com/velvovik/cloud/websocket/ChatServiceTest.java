/*
 * Drives the chat service against a local CloudApiServer started fresh for each test. An account
 * signs in, its key is saved, and ChatService is started the way Android starts a service. The
 * test then waits until the server holds that account's socket and YKSocketIOManager reports
 * connected. One test then creates a dialog over HTTP, opens DialogMessageActivity on it and sends
 * text through the screen's input and button. The other test scans every captured log line for the
 * session token.
 */
package com.velvovik.cloud.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.DialogMessageActivity;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.services.ChatService;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import cloudserver.CloudApiServer;

/**
 * The chat service connects the chat; a message written in a dialog's screen reaches the chat
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class ChatServiceTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The socket manager singleton is released before the server stops, so this test's
        // connection is not carried into the next test.
        YKSocketIOManager.release();
        mServer.stop();
    }

    @Test
    public void aWrittenMessageReachesTheChatServer() throws Exception {
        final int rita = mServer.addAccount("rita", "pw-rita", null);
        int sam = mServer.addAccount("sam", "pw-sam", null);
        CloudTestSupport.signIn(mServer, "rita");
        // The key is saved before the service is started, so it is already in place when the
        // service runs.
        YKConfig.saveKey(GKApplication.getInstance(), "bound");
        // create() then startCommand(0, 1) replays onCreate and onStartCommand with flags 0 and
        // start id 1, as the system does after startService.
        Robolectric.buildService(ChatService.class, new Intent(GKApplication.getInstance(), ChatService.class))
                .create().startCommand(0, 1);
        // Both sides must agree before anything is sent: the server has a socket for this account
        // id, and the client manager says it is connected.
        CloudTestSupport.waitFor(() -> mServer.hasSocket(rita) && YKSocketIOManager.getInstance().isConnected());

        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        // The dialog is created through the same HTTP engine the app uses. The Answer collects the
        // callback's result, and its DialogData carries the id that keys the server's message
        // count below.
        YKHttpEngine.getInstance().createDialog(0, YKConfig.URL_SOCKET_IO_ADDRESS + "/dialog", "", "weekly", rita,
                new ArrayList<>(Arrays.asList(rita, sam)), "[]", made);
        final DialogData dialog = (DialogData) made.data();

        Intent open = new Intent(GKApplication.getInstance(), DialogMessageActivity.class);
        open.putExtra("dialog_data", dialog);
        // The activity reads the dialog from the "dialog_data" extra. setup() runs it through
        // create, start and resume, so its views exist before they are looked up.
        DialogMessageActivity screen = Robolectric.buildActivity(DialogMessageActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.dialog_message_input_et)).setText("see you monday");
        screen.findViewById(R.id.dialog_message_send_btn).performClick();
        // Exactly one stored message for the dialog id shows that one click sent the text once.
        CloudTestSupport.waitFor(() -> mServer.messageCount(dialog.getId()) == 1);
        // The input box is emptied once the message has been sent.
        assertEquals("", ((EditText) screen.findViewById(R.id.dialog_message_input_et)).getText().toString());
        // Answered, the message shows as sent (no longer sending).
        final android.widget.ListView messages = (android.widget.ListView) screen.findViewById(R.id.dialog_message_list);
        CloudTestSupport.waitFor(() -> ((com.velvovik.cloud.data.DialogMessageData) messages.getAdapter().getItem(0)).getStatus() == 0);
        // The list still holds a single entry, so the answer updated the sending entry rather than
        // adding a second one.
        assertEquals(1, messages.getAdapter().getCount());
    }

    @Test
    public void theChatConnectionKeepsTheTokenOutOfTheLog() throws Exception {
        final int rita = mServer.addAccount("rita", "pw-rita", null);
        CloudTestSupport.signIn(mServer, "rita");
        YKConfig.saveKey(GKApplication.getInstance(), "bound");
        Robolectric.buildService(ChatService.class, new Intent(GKApplication.getInstance(), ChatService.class))
                .create().startCommand(0, 1);
        CloudTestSupport.waitFor(() -> mServer.hasSocket(rita) && YKSocketIOManager.getInstance().isConnected());
        // The token is read after connecting, so it is the one the chat connection used.
        String token = YKHttpEngine.getInstance().getToken();
        // ShadowLog gathers the android.util.Log calls made during the test. Each item's message
        // doubles as the failure text, so a leaking line is shown in full.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }
}
