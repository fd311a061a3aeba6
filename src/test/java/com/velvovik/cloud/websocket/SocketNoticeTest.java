/*
 * Checks what the client does when the server pushes over the socket.io connection. Each test
 * starts a local CloudApiServer, signs an account in, connects YKSocketIOManager and waits until
 * the server sees the socket and the manager says connected. signInAndOpenLunch wraps those steps
 * and adds the creation of a two-member dialog. Pushed messages are judged by the dialog dateline
 * saved in YKConfig, a reconnect after a refused token by counting chat-room listener calls, and a
 * shared library by what MountDataBaseManager keeps. The network test takes the active network
 * away through the connectivity shadow and puts it back before connecting again.
 */
package com.velvovik.cloud.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cloudserver.CloudApiServer;
import io.socket.thread.EventThread;

/**
 * The chat connection (socket.io) hears of a colleague's new message in a dialog: the dialogs are
 * known up to that message. It hears too of a library a colleague shares: the library is kept with
 * the role he gave.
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
        // The socket manager is released before the server stops, so the next test builds its own
        // connection.
        YKSocketIOManager.release();
        mServer.stop();
    }

    @Test
    public void aColleaguesMessageIsHeard() throws Exception {
        final int oscar = mServer.addAccount("oscar", "pw-oscar", null);
        final int pia = mServer.addAccount("pia", "pw-pia", null);
        DialogData dialog = signInAndOpenLunch(oscar, pia);
        // Code 200 shows the dialog was created before any message is posted to it.
        assertEquals(200, dialog.getCode());

        // postMessage returns the new message's dateline. The client has handled the push once its
        // saved dialog dateline equals that value exactly.
        final long dateline = mServer.postMessage(dialog.getId(), oscar, "at noon?");
        CloudTestSupport.waitFor(() -> YKConfig.getDialogDateline(GKApplication.getInstance()) == dateline);
    }

    @Test
    public void theChatConnectsOnceTheNetworkIsBack() throws Exception {
        final int pia = mServer.addAccount("pia", "pw-pia", null);
        CloudTestSupport.signIn(mServer, "pia");
        ConnectivityManager connectivity = (ConnectivityManager) GKApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the shadow reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        YKSocketIOManager.getInstance().connect();
        // Without a network the attempt ends at once.
        Thread.sleep(500);
        // With the network back, connect() is called a second time, and this attempt must reach
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        YKSocketIOManager.getInstance().connect();
        CloudTestSupport.waitFor(() -> mServer.hasSocket(pia) && YKSocketIOManager.getInstance().isConnected());
    }

    @Test
    public void aMessageIsHeardOnceAfterTheChatSignsInAgain() throws Exception {
        final int oscar = mServer.addAccount("oscar", "pw-oscar", null);
        final int pia = mServer.addAccount("pia", "pw-pia", null);
        final DialogData dialog = signInAndOpenLunch(oscar, pia);

        // The server refuses the token: the chat connects anew (a new connection).
        mServer.rejectChatToken(pia);
        // A socket count of 2 means the server saw a second socket for the account after refusing
        // the first token, and the manager is connected again.
        CloudTestSupport.waitFor(() -> mServer.socketCount(pia) == 2 && YKSocketIOManager.getInstance().isConnected());
        // The new connection's sync runs on the socket's event thread; a message posted during it
        // would be fetched by the sync and pushed as well.
        CountDownLatch synced = new CountDownLatch(1);
        // EventThread runs its tasks one after another on a single thread. When this countdown
        // runs, the work queued before it, including the new connection's sync, has finished.
        EventThread.exec(synced::countDown);
        // The wait is bounded at ten seconds, so a stuck event thread fails the test instead of
        // hanging it.
        assertTrue(synced.await(10, TimeUnit.SECONDS));

        final AtomicInteger heard = new AtomicInteger();
        // The listener is added only after the sync, so it counts pushes alone. The id check
        // ignores messages for other dialogs.
        ChatDataBaseManager.getInstance().addChatRoomListener(message -> {
            if (dialog.getId().equals(message.getDialogId())) {
                heard.incrementAndGet();
            }
        }, "SocketNoticeTest");
        try {
            final long dateline = mServer.postMessage(dialog.getId(), oscar, "at noon?");
            CloudTestSupport.waitFor(() -> YKConfig.getDialogDateline(GKApplication.getInstance()) == dateline);
            // After the dateline matches, another 1.5 seconds pass, so a late duplicate push would
            // still be counted.
            long end = System.currentTimeMillis() + 1500;
            CloudTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            // The message must be heard exactly once, not a second time through the reconnect's
            // sync.
            assertEquals(1, heard.get());
        } finally {
            // The listener is removed in finally under the same tag, so the singleton database
            // manager does not keep calling it in later tests.
            ChatDataBaseManager.getInstance().removeChatRoomListener("SocketNoticeTest");
        }
    }

    @Test
    public void aLibraryAColleagueSharesIsKeptWithTheRoleHeGave() throws Exception {
        final int oscar = mServer.addAccount("oscar", "pw-oscar", null);
        // signIn returns the id of the account it signed in, which the socket check below needs.
        final int pia = CloudTestSupport.signIn(mServer, "pia");
        YKSocketIOManager.getInstance().connect();
        CloudTestSupport.waitFor(() -> mServer.hasSocket(pia) && YKSocketIOManager.getInstance().isConnected());

        // Oscar lets Pia view his library (the server's role 3).
        final int orgId = mServer.shareLibrary(oscar, pia, 3);
        // The mount appears only after the share notice has been received and stored under the
        // library's org id.
        CloudTestSupport.waitFor(() -> MountDataBaseManager.getInstance().isMountExistFromOrgId(orgId));
        // The stored mount type must equal the role number the server sent, 3.
        assertEquals(3, MountDataBaseManager.getInstance().getMountByOrgId(orgId).getType());
    }

    /** Pia signs in, her chat connects, and she opens a dialog "lunch" with Oscar. */
    private DialogData signInAndOpenLunch(int oscar, final int pia) throws Exception {
        // The dialog is created only after the socket is up, so the tests that post to it are
        // already listening.
        CloudTestSupport.signIn(mServer, "pia");
        YKSocketIOManager.getInstance().connect();
        CloudTestSupport.waitFor(() -> mServer.hasSocket(pia) && YKSocketIOManager.getInstance().isConnected());
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        // The creator's id is passed both as the creator and as one of the two members.
        YKHttpEngine.getInstance().createDialog(0, YKConfig.URL_SOCKET_IO_ADDRESS + "/dialog", "", "lunch", pia,
                new ArrayList<>(Arrays.asList(oscar, pia)), "[]", made);
        return (DialogData) made.data();
    }
}
