package com.teldanix.ddcloud.business.activitys.personal;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.adapter.AddressAdapter;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.AddressListBean;
import com.teldanix.ddcloud.business.bean.PersonBean;
import com.teldanix.ddcloud.business.bean.PhoneInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryContactUsr;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录：手机联系人里已注册的用户，可加为好友
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private LinearLayout mNoData;
    private TextView mTitle;
    private final List<PhoneInfo> mPhoneList = new ArrayList<>();
    private final List<PersonBean> mPersonList = new ArrayList<>();
    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        findViewById(R.id.back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_address_list_title);
        mListView = (ListView) findViewById(R.id.lv_address_list);
        mNoData = (LinearLayout) findViewById(R.id.ll_address_list_nodata);
        mTitle.setText("通讯录");
        mAdapter = new AddressAdapter(mPersonList, context, mPhoneList);
        mListView.setAdapter(mAdapter);
        // The contacts must be read first, because queryContactUsr sends the numbers collected in
        // mPhoneList.
        readContacts();
        queryContactUsr();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 读取手机联系人（姓名、号码），号码去掉空格和横线
     */
    private void readContacts() {
        mPhoneList.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Example: "+86 138-0000-0000" becomes "13800000000". Only the +86 prefix is
                // removed; other country codes stay.
                number = number.replace(" ", "").replace("-", "");
                if (number.startsWith("+86")) {
                    number = number.substring(3);
                }
                mPhoneList.add(new PhoneInfo(name, number));
            }
        } catch (SecurityException e) {
            ToastUtil.showToast(context, "请允许读取通讯录");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 把联系人号码（逗号分隔）发给服务器，查出其中已注册的用户
     */
    private void queryContactUsr() {
        // No numbers means no request; only the empty view is shown.
        if (mPhoneList.isEmpty()) {
            showList();
            return;
        }
        // The numbers are joined by commas with no trailing comma, for example "111,222".
        StringBuilder mpData = new StringBuilder();
        for (PhoneInfo info : mPhoneList) {
            if (mpData.length() > 0) {
                mpData.append(",");
            }
            mpData.append(info.getNumber());
        }
        ShowProgress();
        new Api_queryContactUsr(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                AddressListBean bean = new Gson().fromJson(result.toString(), AddressListBean.class);
                mPersonList.clear();
                if (bean.contactUsrList != null) {
                    for (AddressListBean.ContactUsrListBean usr : bean.contactUsrList) {
                        PersonBean person = new PersonBean();
                        // The registered name is preferred, and the contact's own name is used
                        // when it is empty.
                        person.setName(TextUtils.isEmpty(usr.usrName) ? usr.contactName : usr.usrName);
                        // "#" replaces an empty initial, so substring(0, 1) always has one
                        // character to take.
                        String initial = TextUtils.isEmpty(usr.initial) ? "#" : usr.initial;
                        person.setPinYin(initial);
                        person.setFirstPinYin(initial.substring(0, 1));
                        person.setHeadUrl(usr.headUrl == null ? "" : usr.headUrl);
                        person.setUsrMp(usr.usrMp);
                        person.setCustId(usr.custId);
                        person.setIsFriend(usr.isFriend);
                        mPersonList.add(person);
                    }
                }
                // Sorted by first letter only, ignoring case. Collections.sort is stable, so the
                // server order is kept within a letter. "#" sorts before A–Z.
                Collections.sort(mPersonList, new Comparator<PersonBean>() {
                    @Override
                    public int compare(PersonBean a, PersonBean b) {
                        return a.getFirstPinYin().toUpperCase().compareTo(b.getFirstPinYin().toUpperCase());
                    }
                });
                showList();
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
                // The list is refreshed on failure so the empty view shows instead of a blank
                // screen.
                showList();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                // A token timeout leaves the list and the empty view unchanged.
                HideProgress();
            }
        }, mpData.toString()).excute();
    }

    private void showList() {
        mAdapter.notifyDataSetChanged();
        mNoData.setVisibility(mPersonList.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mPersonList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
