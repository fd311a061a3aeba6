package com.sellelor.calendarsdk.entity;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.HistoryInputDAO;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.List;
import java.util.Map;

/**
 * 后台保存历史输入：每个键下的每个值，已有的使用次数加一，没有的以次数 1 新增。
 */
public class SaveHistoryInputTask extends AsyncTask<Void, Void, ReturnMessage> {
    private static final String TAG = SaveHistoryInputTask.class.getSimpleName();

    private Map<String, List<String>> keyMap;

    public SaveHistoryInputTask(Map<String, List<String>> keyMap) {
        this.keyMap = keyMap;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
        ReturnMessage rm = new ReturnMessage();
        // An empty or null map saves nothing and reports success.
        if (VerifyUtil.isNullOrEmpty(keyMap)) {
            return rm;
        }
        HistoryInputDAO dao = new HistoryInputDAO(MyApplication.getInstance().getContext());
        for (Map.Entry<String, List<String>> entry : keyMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Duplicates within one list are each counted, so a value listed twice gains 2 in one
            // run.
            for (String value : entry.getValue()) {
                if (VerifyUtil.isNull(value)) {
                    continue;
                }
                // Values are matched and stored trimmed, so " a" and "a" share one row.
                String trimmed = value.trim();
                ReturnMessage queryRm = dao.queryEqValueByKey(entry.getKey(), trimmed);
                // A failed lookup is treated as "not found", so that value gets a new row with
                // count 1.
                if (queryRm.isSuccessFul() && queryRm.body != null) {
                    HistoryInput input = (HistoryInput) queryRm.body;
                    rm = dao.updateHistoryInputById(input.id, input.count + 1);
                } else {
                    HistoryInput input = new HistoryInput();
                    input.key = entry.getKey();
                    input.value = trimmed;
                    input.count = 1;
                    input.updatetimestamp = DateUtil.getNowTimestamp();
                    rm = dao.insert(input);
                }
                if (!rm.isSuccessFul()) {
                    LogUtil.w(TAG, "save history input failure: key = %s, errorCode = %d", entry.getKey(), rm.errorCode);
                }
            }
        }
        return rm;
    }
}
