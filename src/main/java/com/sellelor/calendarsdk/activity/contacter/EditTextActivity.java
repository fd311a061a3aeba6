/*
 * Shows an edit screen for a short, length-limited text such as a personal signature, prefilled
 * from the launching Intent's title, maximum and content extras. A TextWatcher recounts the text
 * on every change, updates the "count/max" label and removes input that pushes the count past the
 * maximum. Saving, from the title-bar button or the keyboard's Done action, closes the screen when
 * the trimmed text equals the original. Otherwise it runs UpdateSignTask on a shared thread pool,
 * which sends the text through UserMgr and returns it to the caller on success. The text is kept
 * as a draft in onStop and put back in onStart.
 */
package com.sellelor.calendarsdk.activity.contacter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.ClearEditText;

import java.io.UnsupportedEncodingException;

/**
 * 编辑个人签名页面
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Save button in the shared title bar; findView gives it the save label, shows it and routes
     * its clicks to onClick.
     */
    Button saveBtn;
    /** 返回按钮 */
    View backBtn;
    /** 编辑签名内容 */
    ClearEditText txtEdit;
    /** 当前输入的字数 */
    TextView txtCount;
    /** 标题 */
    TextView txtTitle;

    /** 最多输入字数 */
    int max = 50;
    /** 已经输入的字数 */
    int currentCnt = 0;

    /** 原始签名内容 */
    private String content;

    /** Text saved in onStop and restored in onStart. */
    private String draft;

    /**
     * Set to this activity in onCreate; used as the Context for toasts, the progress dialog and
     * error prompts, including those raised from the TextWatcher and UpdateSignTask.
     */
    Context instance;

    /**
     * 日志输出标志
     */
    static final String TAG = EditTextActivity.class.getSimpleName();

    /**
     * The order matters: the layout must exist before findView looks up views, and findView
     * registers the TextWatcher before initData calls setText, so the prefilled text already fires
     * the watcher and the counter label starts with its real count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_text_view);
        instance = EditTextActivity.this;

        findView();
        initListener();
        initData();
    }

    /**
     * 初始化页面初始值
     */
    private void initData() {
        Intent it = getIntent();
        String title = it.getStringExtra("edit_text_title");
        // Overrides the field default, falling back to 50 when the extra is absent; the limit is
        // measured in getTxtCount units halved, not in Java chars.
        max = it.getIntExtra("edit_text_max", 50);

        if (title != null) {
            txtTitle.setText(title);
        }

        // Kept unchanged as the baseline that commitContent compares against to decide whether a
        // network update is needed.
        content = it.getStringExtra("edit_text_content");

        if (content != null) {
            // Runs only when a content extra was supplied; otherwise the field stays empty and the
            // counter shows 0.
            txtEdit.setText(content);
            Editable editable = txtEdit.getText();
            // 新的文本长度
            int length = editable.length();
            // 光标移动到最后
            txtEdit.setSelection(length);
        }
    }

    /**
     * 初始化输入框键盘事件监听
     */
    private void initListener() {
        // 选中输入框信事件监听
        txtEdit.setOnEditorActionListener(this);
    }

    /**
     * Binds the title-bar and editor views and attaches the click and text listeners; the back and
     * save buttons are both forced visible here.
     */
    private void findView() {
        backBtn = findViewById(R.id.common_back_btn);
        backBtn.setOnClickListener(this);
        saveBtn = (Button) findViewById(R.id.common_complete_btn);
        saveBtn.setText(R.string.chatoption_group_save_title);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        txtEdit = (ClearEditText) findViewById(R.id.txt_edit);
        txtEdit.addTextChangedListener(mInputTextWatcher);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtTitle = (TextView) findViewById(R.id.common_title_tv);
    }

    /**
     * onTextChanged copies the full new text into temp, and afterTextChanged counts that copy
     * rather than the Editable it receives.
     */
    private TextWatcher mInputTextWatcher = new TextWatcher() {

        private String temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // getTxtCount adds 2 for each char whose UTF-8 encoding is 3 bytes and 1 for any other
            // char, then integer division halves it: "ab中" gives 1+1+2 = 4, so the count is 2;
            // "abc" gives 3, so the count is 1.
            currentCnt = getTxtCount(temp) / 2;

            if (currentCnt > 0) {
                txtEdit.setClearIconVisible(true);
            } else {
                txtEdit.setClearIconVisible(false);
            }

            selectionStart = txtEdit.getSelectionStart();
            selectionEnd = txtEdit.getSelectionEnd();

            // Removal happens only when the cursor is past the start and the count exceeds max: a
            // toast is shown, the one char just before the cursor is deleted, the text is reset
            // and the cursor is moved to the end.
            if (selectionStart > 0 && selectionEnd > 0) {
                if (currentCnt > max) {
                    Toast.makeText(instance, getString(R.string.modify_user_sign_over_count), Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    txtEdit.setText(s);
                    txtEdit.setSelection(txtEdit.getText().length());
                }
            }

            // The label shows the halved count against the limit, for example "12/50".
            txtCount.setText(currentCnt + "/" + max);
        }
    };

    /**
     * The save path checks the limit again, so an over-limit text never reaches commitContent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.common_complete_btn) {
            if (currentCnt > max) {
                Toast.makeText(instance, getString(R.string.modify_user_sign_over_count), Toast.LENGTH_SHORT).show();
            } else {
                commitContent();
            }
        }
    }

    /**
     * draft is null on the first start, so the text set by initData stays; after a stop the
     * trimmed draft replaces the field's text and the cursor goes to the end.
     */
    @Override
    protected void onStart() {
        if (draft != null) {
            txtEdit.setText(draft);
            Editable editable = txtEdit.getText();
            // 新的文本长度
            int length = editable.length();
            // 光标移动到最后
            txtEdit.setSelection(length);
        }

        super.onStart();
    }

    /**
     * The saved draft is trimmed, so leading and trailing spaces are lost when it is restored.
     */
    @Override
    protected void onStop() {
        // Kept apart from the baseline content, so commitContent still compares against the original.
        draft = txtEdit.getText().toString().trim();
        super.onStop();
    }

    /**
     * 保存签名文案内容
     */
    public void commitContent() {
        // The trimmed text is compared with the untrimmed original: with content "hi", typing "hi
        // " trims to "hi", so no request is sent and the screen just closes.
        String modifyContent = txtEdit.getText().toString().trim();

        if (modifyContent.equals(content)) {
            // 签名内容未发生改变，直接返回
            onBackPressed();
        } else {
            // The task gets the untrimmed text, so surrounding spaces are sent to the server and
            // returned in the result Intent.
            new UpdateSignTask(txtEdit.getText().toString()).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * calls UserMgr on a pool thread, and onPostExecute closes the dialog and then either finishes
     * with the result or shows an error prompt.
     */
    class UpdateSignTask extends AsyncTask<Void, Void, ReturnMessage> {
        public Dialog pDialog;
        public String pSign;

        public UpdateSignTask(String sign) {
            this.pSign = sign;
        }

        @Override
        protected void onPreExecute() {
            pDialog = PromptUtil.showProgressMessage(getString(R.string.setting_modifying_person_sign), instance, null);
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            // All UI work is skipped when the activity is already finishing.
            if (isFinishing()) {
                LogUtil.i(TAG, " Activity isFinishing do nothing ");
                return;
            }
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result.isSuccessFul()) {
                // 返回Intent的数据不为空：编辑内容发生的变化，为空：无变化
                Intent intent = new Intent();
                // The new text goes back under the same key that initData reads, so a caller can
                // pass its value in and read the result out with one key.
                intent.putExtra("edit_text_content", pSign);
                EditTextActivity.this.setResult(RESULT_OK, intent);
                EditTextActivity.this.finish();
            } else {
                handErrorCode(result.errorCode);
            }
        }

        @Override
        protected ReturnMessage doInBackground(Void... params) {
            // Runs on the pool thread and passes the activity as the Context for the update
            // request.
            return UserMgr.getInstance().updatePersonSign(EditTextActivity.this, pSign);
        }

        /**
         * 错误提示
         */
        private void handErrorCode(int errorCode) {
            // No-network and parameter errors each get their own message together with their code;
            // any other code shows the timeout message with code -1.
            switch (errorCode) {
            case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                PromptUtil.showProgressResult(instance, instance.getString(R.string.common_network_error_msg),
                    ErrorCodeConstants.UCC_NONETWORK_ERRORCODE, null);
                break;
            case ErrorCodeConstants.UCC_COMMIT_PARAM_ERROR:
                PromptUtil.showProgressResult(instance, instance.getString(R.string.common_param_error_msg),
                    ErrorCodeConstants.UCC_COMMIT_PARAM_ERROR, null);
                break;
            default:
                PromptUtil.showProgressResult(instance, instance.getString(R.string.login_network_timeout_msg), -1, null);
            }
        }
    }

    /**
     * 获取指定字符串的中文字符串的长度
     */
    private int getTxtCount(String inputStr) {
        // Null or empty input counts 0.
        if (TextUtils.isEmpty(inputStr))
            return 0;
        int count = 0;
        String tempStr = "";
        int origLen = inputStr.length();
        for (int i = 0; i < origLen; i++) {
            // Each char is encoded on its own: a char needing 3 UTF-8 bytes (U+0800 to U+FFFF,
            // which covers common CJK text) counts 2, and a 1- or 2-byte char counts 1.
            tempStr = inputStr.substring(i, i + 1);
            try {
                if ((tempStr.getBytes("utf-8")).length == 3) { // 如果是中文的话，用java计算时占两个字节。而utf-8的话，代表中文占三个字节
                    count = count + 2;
                } else
                    count++;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support; if the exception did occur,
                // that char would add nothing to the count.
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * The keyboard's Done action follows the same limit check as the save button and returns true
     * to consume the event; every other action returns false so default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        // 键盘完成事件
        case EditorInfo.IME_ACTION_DONE: {
            if (currentCnt > max) {
                Toast.makeText(instance, getString(R.string.modify_user_sign_over_count), Toast.LENGTH_SHORT).show();
            } else {
                commitContent();
            }

            return true;
        }
        default:
            break;
        }

        return false;
    }
}
