package com.velvovik.cloud.websocket;

import static org.junit.Assert.assertEquals;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import cloudserver.CloudApiServer;

/**
 * The chat connection (socket.io) hears of a colleague's new message in a dialog: the dialogs are
 * known up to that message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class SocketNoticeTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        YKSocketIOManager.release();
        mServer.stop();
    }

    @Test
    public void aColleaguesMessageIsHeard() throws Exception {
        final int oscar = mServer.addAccount("oscar", "pw-oscar", null);
        final int pia = mServer.addAccount("pia", "pw-pia", null);
        CloudTestSupport.signIn(mServer, "pia");
        YKSocketIOManager.getInstance().connect();
        CloudTestSupport.waitFor(() -> mServer.hasSocket(pia) && YKSocketIOManager.getInstance().isConnected());

        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().createDialog(0, YKConfig.URL_SOCKET_IO_ADDRESS + "/dialog", "", "lunch", pia,
                new ArrayList<>(Arrays.asList(oscar, pia)), "[]", made);
        DialogData dialog = (DialogData) made.data();
        assertEquals(200, dialog.getCode());

        final long dateline = mServer.postMessage(dialog.getId(), oscar, "at noon?");
        CloudTestSupport.waitFor(() -> YKConfig.getDialogDateline(GKApplication.getInstance()) == dateline);
    }
}
