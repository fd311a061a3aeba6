package com.velvovik.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvovik.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private AppCompatActivity mActivity;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Each listener appends its name to mEvents, so the tests can check which buttons fired and in
     * what order.
     */
    private DialogHelper.DialogBtnListener record(final String name) {
        return new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                mEvents.add(name);
            }
        };
    }

    @Test
    public void confirmDialog() {
        MaterialDialog dialog = DialogHelper.build(mActivity).setTitle("t").setMessage("delete?")
                .setOnPositiveListener(record("ok")).setOnNegativeListener(record("cancel")).create();
        dialog.show();
        // 未设置按钮文字时使用默认的确定/取消
        assertEquals(mActivity.getString(R.string.ok), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals(mActivity.getString(R.string.cancel), dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[ok]", mEvents.toString());

        // The same dialog is shown again so that its negative button can be clicked; events keep
        // accumulating.
        dialog.show();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("[ok, cancel]", mEvents.toString());
        // A negative click also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialog() {
        final int[] clicked = {-1};
        MaterialDialog dialog = DialogHelper.build(mActivity).setList(new String[]{"copy", "move", "delete"})
                .setListItemClickListener(new DialogHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clicked[0] = position;
                    }
                }).create();
        dialog.show();
        // Runs pending main-thread work so the list has laid out its rows before getChildAt(2) is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is "delete". The listener is given only the position, not the row view or id.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, clicked[0]);
    }

    @Test
    public void inputDialogKeepsLengthLimit() {
        // From the assertions below, 5 is the length limit and "say" the hint. With an empty title
        // the dialog shows R.string.reply.
        MaterialDialog dialog = DialogHelper.build(mActivity).getInputAreaView(5, "", "say", false)
                .setOnPositiveListener(record("send")).create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View send = dialog.getActionButton(DialogAction.POSITIVE);
        EditText input = (EditText) dialog.getCustomView();
        assertEquals(mActivity.getString(R.string.reply), dialog.getTitleView().getText().toString());
        assertEquals("say", input.getHint().toString());
        assertFalse(send.isEnabled());

        // Whitespace-only text counts as empty, so send stays disabled.
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("hello");
        assertTrue(send.isEnabled());

        // 超出长度时提示并截回到限制长度
        input.setText("hello world");
        // "hello world" (11 chars) is cut back to its first 5, "hello", which still enables send.
        assertEquals("hello", input.getText().toString());
        assertTrue(send.isEnabled());
        // The toast is tip_content_limit formatted with the limit, 5.
        assertEquals(String.format(mActivity.getString(R.string.tip_content_limit), 5), ShadowToast.getTextOfLatestToast());
    }
}
