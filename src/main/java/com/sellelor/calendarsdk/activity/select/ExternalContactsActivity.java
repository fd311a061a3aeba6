/*
 * Lets the user type external contacts into a custom input view, seeded with any external contacts
 * already in the shared selection store, and writes the edited list back to that store when the
 * add button is pressed. onCreate reads the intent extras, collects the cached ExternalContact
 * items into addedList and hands that list to the input view. The view reports entry counts
 * through onAddCountUpdate, which drives the title and the enabled state of the add button. The
 * IME done key and the delete key go through onEditorAction and onDelClick, which split typed text
 * into items separated by ITEM_SEPARATOR. commit either shows a member-limit alert or swaps the
 * old entries for the current ones in the store and finishes.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.EmailEditText;
import com.sellelor.calendarsdk.view.EmailEditTextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑外部联系人
 */
public class ExternalContactsActivity extends BaseActivity implements View.OnClickListener, EmailEditText.OnKeyEventListener, TextView.OnEditorActionListener, EmailEditText.AddedExternalsUpdateListener {
    private static final String TAG = "ExternalContactsActivity";
    /**
     * Three spaces appended after each finished entry; onEditorAction and onDelClick compare it
     * against substring(length - 3), so its length must stay 3.
     */
    public static final String ITEM_SEPARATOR = "   ";
    private ImageView backBtn;
    private TextView titleTV;
    private EmailEditTextImpl editText;
    private Button addBtn;
    private SelectFromWhere selectFromWhere;
    /**
     * Read only by commit, and only when the source is a SelectFromAddConfPart; it is 0 when the
     * extra is absent.
     */
    private int memberLimitCount;
    private List<ExternalContact> addedList = new ArrayList<ExternalContact>(0);//已经添加过的外部联系人列表
    /**
     * Count passed by the caller in extra_data and added on top of the store's count in
     * getSelectedContacterCount.
     */
    private int hasSelectedCount;

    /**
     * Set to this activity in onCreate and set back to null in onDestroy.
     */
    public Context instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_external_contacts);
        this.instance = this;
        // processExtraData fills addedList before initData passes it to the view, and initView
        // must run before initData because it assigns editText.
        processExtraData();
        initView();
        initData();
    }

    private void processExtraData() {
        selectFromWhere = (SelectFromWhere) getIntent().getSerializableExtra("extra_select_from");
        memberLimitCount = getIntent().getIntExtra("extra_member_count_limit", 0);
        hasSelectedCount = getIntent().getIntExtra("extra_data", 0);
        initDataFromCache();
    }

    private void initDataFromCache() {
        // Only ExternalContact items are kept and other selected items are skipped; null or empty
        // store data leaves addedList empty.
        List<Object> data = SelectedDataStore.getIntance().getCheckedRealData();
        if (!VerifyUtil.isNullOrEmpty(data)) {
            for (Object o : data) {
                if (o instanceof ExternalContact) {
                    ExternalContact externalContact = (ExternalContact) o;
                    addedList.add(externalContact);
                }
            }
        }
    }


    private void initView() {
        backBtn = (ImageView) findViewById(R.id.common_back_btn);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        editText = (EmailEditTextImpl) findViewById(R.id.input_et);
        addBtn = (Button) findViewById(R.id.common_complete_btn);

        addBtn.setText(R.string.add_external_contact_text);
        addBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        editText.setOnEditorActionListener(this);
        editText.setOnKeyEventListener(this);
        editText.setExternalsUpdateListener(this);
        // After every edit, if onDelClick left the view in last-span delete mode,
        // createNormalSpanFromDeleteSpan is called on the view.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getLastSpanDeleteMode()) {
                    editText.createNormalSpanFromDeleteSpan();
                }
            }
        });
    }

    private void initData() {
        editText.initExternalList(addedList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Seeds the title from the cached list; for example, 2 cached contacts enable the add
        // button and put 2 in the title, while 0 disables it. Later changes arrive through
        // onAddCountUpdate.
        updateTitleAndBtn(addedList.size());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.common_back_btn) {
            onBackPressed();
        } else if (viewId == R.id.common_complete_btn) {
            commit();
        }
    }

    private void commit() {
        List<ExternalContact> externalContacts = editText.getAllExternalContactList();
        // The total is the store count plus the typed entries; for example, with a limit of 10, 8
        // already selected and 3 typed gives 11 > 10, so the alert shows, nothing is stored and
        // the activity stays open.
        if (selectFromWhere instanceof SelectFromAddConfPart && (getSelectedContacterCount() + externalContacts.size()) > memberLimitCount) {
            String msg = String.format(getString(R.string.uc_contact_member_limit_count_msg), memberLimitCount);
            PromptUtil.showCustomAlertMessage(null, msg, getString(R.string.call_iknow_text),
                    null, this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, false
            );
        } else {
            // Entries loaded at start are removed from the UI data first, so re-adding the current
            // list does not duplicate them.
            for (ExternalContact e : addedList) {
                SelectedDataStore.getIntance().removeCheckedUIData(e);
            }
            for (ExternalContact e : externalContacts) {
                SelectedDataStore.getIntance().addCheckedRealData(e);
                SelectedDataStore.getIntance().addCheckedUIData(e);
            }
            finish();
        }
    }

    /**
     * Starts from the store's contact count, subtracts one for each ExternalContact in the real
     * data, then adds hasSelectedCount; for example, a count of 5 with 2 external contacts and
     * hasSelectedCount 1 gives 5 - 2 + 1 = 4.
     */
    protected int getSelectedContacterCount() {
        List<Object> selectData = SelectedDataStore.getIntance().getCheckedRealData();
        int selectedCount = SelectedDataStore.getSelectedContacterCount(null);
        for (Object o : selectData) {
            if (o instanceof ExternalContact) {
                selectedCount--;
            }
        }
        return selectedCount + hasSelectedCount;
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        this.instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAddCountUpdate(int count) {
        // Blank text after trimming forces the count to 0, whatever count the view reported, so
        // the title resets and the button is disabled.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            updateTitleAndBtn(0);
        } else {
            updateTitleAndBtn(count);
        }
    }

    /**
     * A count above 0 enables the add button and formats the count into the title; 0 or less
     * disables it and shows the plain title.
     */
    public void updateTitleAndBtn(int count) {
        if (count > 0) {
            addBtn.setEnabled(true);
            titleTV.setText(String.format(getString(R.string.external_contact_count), count));
        } else {
            addBtn.setEnabled(false);
            titleTV.setText(R.string.external_contact);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        LogUtil.d(TAG, "onEditorAction -> view.id = %d, actionId = %d", v.getId(), actionId);

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String input = editText.getText().toString();
            int length = input.length();

            // Returning false on empty text leaves the event unconsumed.
            if (length == 0) { // If the user presses the send key when
                return result; // no char to send, drop it silently.
            }

            // This also guarantees substring(length - 3) below never gets a negative start.
            if (length < 3) {
                return true;
            }

            // The delete-mode flag is cleared before refreshSpans and passed in as isJustdeleted.
            // When refreshSpans returns false, the method returns false without appending.
            boolean isJustdeleted = false;
            if (editText.getLastSpanDeleteMode()) {
                editText.setLastSpanDeleteMode(false);
                isJustdeleted = true;
            }

            if (!editText.refreshSpans(false, isJustdeleted)) {
                return result;
            }

            String lastStr = input.substring((length - 3), length);
            if (ITEM_SEPARATOR.equals(lastStr)) {
                return true;
            }

            editText.append(ITEM_SEPARATOR);
        }

        return true;
    }

    @Override
    public void onDelClick() {
        String input = editText.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            int length = input.length();

            if (length >= 3) {
                String lastStr = input.substring((length - 3), length);

                if (ITEM_SEPARATOR.equals(lastStr) && !input.equals(lastStr)) {
                    editText.setLastSpanDeleteMode(true);
                    editText.refreshSpans(false, false);
                } else {
                    boolean isJustDeletedLastSpan = editText.removeSpan();
                    editText.refreshSpans(true, isJustDeletedLastSpan);
                }
            } else {
                editText.refreshSpans(true, false);
            }
        }
    }
}
