/*
 * Each test starts a local API and chat server and adds accounts to it, then signs in through the
 * shared test support and connects the socket manager singleton. It then drives the dialog
 * activities directly and checks the outcome on the server through the HTTP engine singleton. The
 * chat address is only known after connect has run, so every URL built from it must come after
 * that wait. The server and the socket manager are the state shared across a test, and tearDown
 * releases both.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.StartSupport;
import com.velvovik.cloud.activitys.CreateDialogActivity;
import com.velvovik.cloud.activitys.DialogMessageActivity;
import com.velvovik.cloud.activitys.DialogSettingActivity;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogListData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogSettingListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.ServerData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.views.SwitchButton;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.data.Selectable;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import cloudserver.CloudApiServer;

/**
 * A dialog is started with a colleague picked in the contacts and opens; its settings rename it
 * and keep it on top, on the chat server. A message that comes once the main screen has closed is
 * taken in without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class ChatTest {

    /**
     * One server per test, made in setUp and stopped in tearDown, so accounts and dialogs added by
     * one test are gone before the next.
     */
    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The socket manager is reached through getInstance, so it is released before the server
        // stops, keeping one test's connection from reaching into the next.
        YKSocketIOManager.release();
        mServer.stop();
    }

    @Test
    public void startsADialogAndChangesItsSettings() throws Exception {
        int leo = mServer.addAccount("leo", "pw-leo", "leo@example.org");
        int kate = mServer.addAccount("kate", "pw-kate", "kate@example.org");
        // Kate owns the enterprise, and its id is what CreateDialogActivity is given as "ent_id".
        int ent = mServer.addEnt("Acme", kate);
        CloudTestSupport.signIn(mServer, "kate");
        YKHttpEngine engine = YKHttpEngine.getInstance();
        // The chat manager takes the chat server's address from the API when it connects.
        YKSocketIOManager.getInstance().connect();
        // connect fills the address in the background, so this polls until it has been set;
        // dialogsUrl and the settings URL below are built from it.
        CloudTestSupport.waitFor(() -> !YKConfig.URL_SOCKET_IO_ADDRESS.isEmpty());
        ServerData chat = engine.getDialogServerSite().getServerList().get(0);
        assertEquals("http://" + chat.getHostName() + ":" + chat.getPort(), YKConfig.URL_SOCKET_IO_ADDRESS);
        // Gives the fresh connection half a second before the dialog is created.
        Thread.sleep(500);

        Intent create = new Intent(GKApplication.getInstance(), CreateDialogActivity.class);
        create.putExtra("ent_id", ent);
        CreateDialogActivity creator = Robolectric.buildActivity(CreateDialogActivity.class, create).setup().get();
        MemberData colleague = new MemberData();
        colleague.setMemberId(leo);
        colleague.setName("leo");
        ArrayList<Selectable> picked = new ArrayList<>();
        picked.add(colleague);
        // Stands in for picking in the contacts: the selection holds only leo, and the confirm
        // button then creates the dialog and opens it.
        creator.refreshSelectedData(picked);
        creator.findViewById(R.id.select_container_member_selected_confirm_btn).performClick();
        CloudTestSupport.waitFor(() -> shadowOf(creator).peekNextStartedActivity() != null);
        Intent opened = shadowOf(creator).getNextStartedActivity();
        assertEquals(DialogMessageActivity.class.getName(), opened.getComponent().getClassName());
        DialogData dialog = opened.getParcelableExtra("dialog_data");
        // The picked colleague and the signed-in user make the two members.
        assertEquals(2, dialog.getMemberList().size());

        String dialogsUrl = YKConfig.URL_SOCKET_IO_ADDRESS + "/dialogs";
        DialogListData dialogs = engine.getDialogs(dialogsUrl, 0);
        assertEquals(1, dialogs.getList().size());
        assertEquals("leo", dialogs.getList().get(0).getName());

        Intent setting = new Intent(GKApplication.getInstance(), DialogSettingActivity.class);
        setting.putExtra("dialog_data", dialog);
        DialogSettingActivity settings = Robolectric.buildActivity(DialogSettingActivity.class, setting).setup().get();
        ((EditText) settings.findViewById(R.id.dialog_setting_name_et)).setText("plans");
        settings.findViewById(R.id.dialog_setting_name_save_btn).performClick();
        // Saving the name goes to the server without blocking, so this polls the dialog list until
        // the first dialog's name reads "plans".
        CloudTestSupport.waitFor(() -> "plans".equals(engine.getDialogs(dialogsUrl, 0).getList().get(0).getName()));
        ((SwitchButton) settings.findViewById(R.id.dialog_setting_stick_btn)).setChecked(true);
        CloudTestSupport.waitFor(() -> {
            DialogSettingListData list = engine.getDialogsSetting(YKConfig.URL_SOCKET_IO_ADDRESS + "/dialogs/setting", 0);
            return list.getList().size() == 1 && list.getList().get(0).top == 1;
        });
        assertTrue(dialog.getId().startsWith("discuss:"));
    }

    @Test
    public void aColleaguesMessageShowsInTheOpenDialogItsFileOpensAndItsTextIsCopied() throws Exception {
        int leo = mServer.addAccount("leo", "pw-leo", "leo@example.org");
        int kate = mServer.addAccount("kate", "pw-kate", "kate@example.org");
        int ent = mServer.addEnt("Acme", kate);
        CloudTestSupport.signIn(mServer, "kate");
        // The file is put into the first library the signed-in user has.
        int mountId = com.velvovik.cloud.net.MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        com.velvovik.cloud.data.FileData plan = CloudTestSupport.upload(mServer, mountId, "", "plan.txt", "v1".getBytes("UTF-8"));
        YKSocketIOManager.getInstance().connect();
        // Waits for both ends, the server holding kate's socket and the client reporting itself
        // connected, so the message posted below is pushed to a live socket.
        CloudTestSupport.waitFor(() -> mServer.hasSocket(kate) && YKSocketIOManager.getInstance().isConnected());

        Intent create = new Intent(GKApplication.getInstance(), CreateDialogActivity.class);
        create.putExtra("ent_id", ent);
        CreateDialogActivity creator = Robolectric.buildActivity(CreateDialogActivity.class, create).setup().get();
        MemberData colleague = new MemberData();
        colleague.setMemberId(leo);
        colleague.setName("leo");
        ArrayList<Selectable> picked = new ArrayList<>();
        picked.add(colleague);
        creator.refreshSelectedData(picked);
        creator.findViewById(R.id.select_container_member_selected_confirm_btn).performClick();
        // open waits for the creator to start DialogMessageActivity and builds it, so the screen
        // is showing when leo writes.
        DialogMessageActivity screen = CloudTestSupport.open(creator, DialogMessageActivity.class);
        DialogData dialog = screen.getIntent().getParcelableExtra("dialog_data");

        // Leo writes about a file: the open dialog shows his message.
        String file = new org.json.JSONArray().put(new org.json.JSONObject().put("mount_id", mountId)
                .put("hash", plan.getUuidHash()).put("filename", "plan.txt").put("filehash", plan.getFilehash())
                .put("filesize", plan.getFilesize()).put("dir", 0).put("fullpath", "plan.txt")).toString();
        // The message carries a one-element JSON array describing the uploaded file, built from
        // the upload's hashes and size, together with preview and read rights, so a tap on it can
        // open the file.
        mServer.postMessage(dialog.getId(), leo, "the plan", file, "[\"file_preview\",\"file_read\"]");
        final ListView messages = (ListView) screen.findViewById(R.id.dialog_message_list);
        // The message arrives over the socket, so the test waits for the adapter to hold exactly
        // one row before reading it.
        CloudTestSupport.waitFor(() -> messages.getAdapter().getCount() == 1);
        DialogMessageData message = (DialogMessageData) messages.getAdapter().getItem(0);
        assertEquals(leo, message.getSender());
        assertEquals("the plan", message.getContent());

        // A long press copies its text; a tap opens its file.
        View row = messages.getAdapter().getView(0, null, messages);
        // A long press on the text view of the row drawn by the adapter is what puts the message's
        // text on the clipboard.
        row.findViewById(R.id.chat_text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("the plan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Taps the view in the list that shows "plan.txt", which opens the file's preview.
        StartSupport.tap(messages, "plan.txt");
        final PreviewActivity preview = CloudTestSupport.open(screen, PreviewActivity.class);
        // The preview draws the content either as plain text or in the editor, so the wait accepts
        // "v1" in whichever of the two views exists.
        CloudTestSupport.waitFor(() -> {
            TextView text = (TextView) preview.findViewById(R.id.note_plain_text_tv);
            TextView editor = (TextView) preview.findViewById(R.id.md_editor_et);
            return (text != null && "v1".equals(text.getText().toString()))
                    || (editor != null && "v1".equals(editor.getText().toString()));
        });
    }

    @Test
    public void aMessageThatComesAfterTheChatTabClosedIsKept() throws Exception {
        int leo = mServer.addAccount("leo", "pw-leo", "leo@example.org");
        // signIn returns the account id, which the socket check and the member list below need.
        int kate = CloudTestSupport.signIn(mServer, "kate");
        YKSocketIOManager.getInstance().connect();
        CloudTestSupport.waitFor(() -> mServer.hasSocket(kate) && YKSocketIOManager.getInstance().isConnected());
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        // The dialog is made through the engine rather than the screens, with leo and kate as
        // members and "lunch" as its name.
        YKHttpEngine.getInstance().createDialog(0, YKConfig.URL_SOCKET_IO_ADDRESS + "/dialog", "", "lunch", kate,
                new ArrayList<>(Arrays.asList(leo, kate)), "[]", made);
        DialogData dialog = (DialogData) made.data();

        // The main screen, whose first tab lists the dialogs, is opened and closed; Leo writes then.
        Robolectric.buildActivity(MainViewActivity.class).setup().pause().stop().destroy();
        final long dateline = mServer.postMessage(dialog.getId(), leo, "at noon?");
        // The stored dialog dateline matching the one the server returned for the post shows that
        // the message was taken in without the main screen.
        CloudTestSupport.waitFor(() -> YKConfig.getDialogDateline(GKApplication.getInstance()) == dateline);
        // The new-message notice comes due on the main thread a moment later, with no tab to tell.
        long end = System.currentTimeMillis() + 1000;
        // Waits a second so the delayed notice runs on the main thread; the test passes only if
        // that runs with no tab and nothing throws.
        CloudTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }
}
