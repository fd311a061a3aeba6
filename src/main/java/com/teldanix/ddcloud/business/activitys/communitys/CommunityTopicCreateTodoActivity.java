/*
 * Creates or edits a task list made of a title field plus a growing set of task rows, and returns
 * the result to the caller. As in the link screen, initParam stashes the existing list object in a
 * static field and puts the result code in the Bundle; getParam copies the title and pipe-joined
 * task string out of it. Restored instance state then overrides those values. initView builds the
 * rows, the add button appends empty ones, and the done text validates input and returns title,
 * joined tasks, an "N" status per task and the task count.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadTodoSubmitVO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommunityTopicCreateTodoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    /**
     * Row fields in the same order they were added to the layout; rows are only ever appended,
     * never removed.
     */
    private ArrayList<EditText> itemList = new ArrayList<EditText>();
    private static UploadTodoSubmitVO tempTodoVo;
    private UploadTodoSubmitVO todoVo;
    private String todoTitle;
    private String todoOption;
    private int resultCode;
    private EditText et_activity_community_topic_create;
    private LinearLayout ll_activity_community_topic_create_vote;
    private TextView tv_activity_community_topic_create_vote_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_create_vote);
        findView();
        getParam();
        // Runs after getParam so values saved before recreation win over those from the static
        // hand-off.
        if(savedInstanceState != null){
            todoTitle = savedInstanceState.getString("todoTitle");
            todoOption = savedInstanceState.getString("todoOption");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values loaded at start, not the text currently typed into the title and row
        // fields.
        outState.putString("todoTitle", todoTitle);
        outState.putString("todoOption", todoOption);
    }

    public static Bundle initParam(UploadTodoSubmitVO todoVo,int resultCode){
        Bundle bundle = new Bundle();
        tempTodoVo = todoVo;
        bundle.putInt("resultCode",resultCode);
        return bundle;
    }

    private void getParam(){
        todoVo = tempTodoVo;
        if(todoVo != null){
            todoTitle = todoVo.getTodoTitle();
            todoOption = todoVo.getTodoOption();
        }
        resultCode = getIntent().getIntExtra("resultCode",0);
    }

    private void findView(){
        tf_common_back = (ImageView)findViewById(R.id.tf_common_back);
        tf_common_title = (TextView)findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView)findViewById(R.id.tf_common_top_banner_tv1);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        et_activity_community_topic_create = (EditText)findViewById(R.id.et_activity_community_topic_create);
        ll_activity_community_topic_create_vote = (LinearLayout)findViewById(R.id.ll_activity_community_topic_create_vote);
        tv_activity_community_topic_create_vote_add = (TextView)findViewById(R.id.tv_activity_community_topic_create_vote_add);
        // Hides a section of the shared vote layout that this screen does not use.
        findViewById(R.id.rl_community_topic_create_vote).setVisibility(View.GONE);
    }

    private void initView(){
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        // The container is emptied before rows are built, so the rows in the layout line up
        // one-to-one with itemList, which is still empty at this point.
        ll_activity_community_topic_create_vote.removeAllViews();
        // Result code 6 means a new list with two empty rows; any other code edits the list
        // passed to initParam.
        if(resultCode == CommunityTopicCreateActivity.CODE_TODO_NEW){
            tf_common_title.setText("新建任务清单");
            addSelectItem("");
            addSelectItem("");
        }else {
            tf_common_title.setText("编辑任务清单");
            et_activity_community_topic_create.setText(todoTitle);

            // The pipe is escaped because split takes a regex; "Buy|Call|Send" yields three rows,
            // and trailing empty pieces are dropped by split.
            for(int i =0;i< todoOption.split("\\|").length;i++){
                addSelectItem(todoOption.split("\\|")[i]);
            }
        }

        tv_activity_community_topic_create_vote_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_community_topic_create_vote_add:
                addSelectItem("");
                break;
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                String voteOption = "";
                String optionNum = "";
                int opNum = 0;

                // Keeps rows that are not blank after removing spaces, storing their original
                // text; rows "a", " ", "b" give "a|b|", "N|N|" and a count of 2.
                for (int i = 0; i < itemList.size(); i++) {
                    if (!itemList.get(i).getText().toString().replace(" ", "").equals("")) {
                        voteOption += itemList.get(i).getText().toString() + "|";
                        optionNum += "N|";
                        opNum++;
                    }
                }
                // The title is checked before the tasks, so a missing title is reported even when
                // every row is empty too.
                if (et_activity_community_topic_create.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(CommunityTopicCreateTodoActivity.this, "请输入主题");
                } else if (voteOption.equals("")) {
                    ToastUtil.showToast(CommunityTopicCreateTodoActivity.this, "请输入任务内容");
                } else {
                    // Both branches send the same four extras; the caller tells new from edit only
                    // by the echoed resultCode.
                    if(resultCode == CommunityTopicCreateActivity.CODE_TODO_NEW) {
                        Intent intent = new Intent();
                        intent.putExtra("todoTitle", et_activity_community_topic_create.getText().toString());
                        // Removes the trailing separator; voteOption is non-empty here, so it
                        // holds at least one character plus "|".
                        intent.putExtra("todoOption", voteOption.substring(0,voteOption.length()-1));
                        intent.putExtra("optionStat", optionNum.substring(0,optionNum.length()-1));
                        intent.putExtra("optionNum", opNum+"");
                        setResult(resultCode, intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("todoTitle", et_activity_community_topic_create.getText().toString());
                        intent.putExtra("todoOption", voteOption.substring(0,voteOption.length()-1));
                        intent.putExtra("optionStat", optionNum.substring(0,optionNum.length()-1));
                        intent.putExtra("optionNum", opNum+"");
                        setResult(resultCode,intent);
                        finish();
                    }
                }
                break;
        }
    }

    private void addSelectItem(String content){
        EditText et = new EditText(CommunityTopicCreateTodoActivity.this);
        // The hint number is the row's 1-based position: with two rows already present, the new
        // row gets 3.
        et.setHint("任务" + (itemList.size()+1));
        et.setPadding((int)Util.dip2px(CommunityTopicCreateTodoActivity.this,10),(int)Util.dip2px(CommunityTopicCreateTodoActivity.this,10),(int)Util.dip2px(CommunityTopicCreateTodoActivity.this,10),(int)Util.dip2px(CommunityTopicCreateTodoActivity.this,10));
        et.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        et.setHintTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
        et.setBackgroundColor(getResources().getColor(R.color.white));
        et.setTextSize(15);
        et.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)});
        // An empty string leaves the row blank so its hint shows.
        if(!content.equals("")){
            et.setText(content);
        }
        ll_activity_community_topic_create_vote.addView(et);

        View view = new View(CommunityTopicCreateTodoActivity.this);
        view.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
        // The divider is 1 pixel high, not 1 dp, and follows every row.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        ll_activity_community_topic_create_vote.addView(view);

        itemList.add(et);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opened here is closed in onPause under the same page name.
        MobclickAgent.onPageStart("CommunityTopicCreateTodoActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicCreateTodoActivity");
    }
}
