package com.cydelix.tangmeeting.meeting.call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.state.ConferenceContext;

/**
 * 输入让会议呼叫的电话号码：国家码和号码检查通过后，以 "+国家码#号码" 返回 PhoneNum
 */
public class PhoneCallActivity extends Activity {
    private EditText mCountryCodeEdit;
    private EditText mNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_phone_call);
        mCountryCodeEdit = (EditText) findViewById(R.id.meeting_phone_country_edit);
        mNumberEdit = (EditText) findViewById(R.id.meeting_phone_number_edit);
        // Both fields are filled only from a stored "+code-number" with a non-empty code, e.g.
        // "+44-2071234567" gives 44 and 2071234567. Any other form leaves both empty.
        String last = ConferenceContext.getInstance().getTempSecondPhone();
        int sep = last.indexOf('-');
        if (last.startsWith("+") && sep > 1) {
            mCountryCodeEdit.setText(last.substring(1, sep));
            mNumberEdit.setText(last.substring(sep + 1));
        }
        findViewById(R.id.meeting_phone_call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    private void call() {
        String countryCode = mCountryCodeEdit.getText().toString().trim();
        // Spaces and hyphens inside the number are dropped. The country code is only trimmed.
        String number = mNumberEdit.getText().toString().trim().replaceAll("[ \\-]", "");
        int error = checkNumber(countryCode, number);
        if (error != 0) {
            QsToast.show(this, getString(error));
            return;
        }
        Intent data = new Intent();
        // Result format is "+code#number", e.g. "+1#5550100".
        data.putExtra("PhoneNum", "+" + countryCode + "#" + number);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 0 when the number can be dialled, else the message telling what is wrong. The country code has 1 to 4
     * digits; in China (86) a mobile has 11 digits starting with 1 and a fixed line 10 to 12 starting with 0;
     * elsewhere a number has 5 to 15 digits.
     */
    public static int checkNumber(String countryCode, String number) {
        if (!countryCode.matches("[0-9]{1,4}")) {
            return R.string.meeting_country_invalid;
        }
        boolean ok;
        // For example, 86 with 0101234567 (10 digits, leading 0) passes, while 86 with 12345
        // fails.
        if ("86".equals(countryCode)) {
            ok = number.matches("1[0-9]{10}") || number.matches("0[0-9]{9,11}");
        } else {
            ok = number.matches("[0-9]{5,15}");
        }
        return ok ? 0 : R.string.meeting_phone_invalid;
    }
}
