package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;

/**
 * A file's attributes ("filedata"): name, place, size, who made it and when, who changed it last
 * and when.
 */
public class FileAttributeActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_file_attribute);
        setTitle(R.string.cloud_file_attribute);
        FileData data = getIntent().getParcelableExtra("filedata");
        if (data == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.attribute_name_tv)).setText(data.getFilename());
        ((TextView) findViewById(R.id.attribute_path_tv)).setText("/" + data.getFullpath());
        ((TextView) findViewById(R.id.attribute_size_tv)).setText(data.getDir() == 1 ? ""
                : Util.formatFileSize(this, data.getFilesize()));
        ((TextView) findViewById(R.id.attribute_creator_tv)).setText(data.getCreateMemberName());
        ((TextView) findViewById(R.id.attribute_create_time_tv)).setText(data.getCreateTime() > 0
                ? Util.formateTime(data.getCreateTime()) : "");
        ((TextView) findViewById(R.id.attribute_modifier_tv)).setText(data.getLastMemberName());
        ((TextView) findViewById(R.id.attribute_modify_time_tv)).setText(data.getDateline() > 0
                ? Util.formateTime(data.getDateline()) : "");
    }
}
