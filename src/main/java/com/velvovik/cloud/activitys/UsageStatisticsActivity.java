package com.velvovik.cloud.activitys;

import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * Has no content; it inherits all behaviour from BaseActionBarActivity.
 */
public class UsageStatisticsActivity extends BaseActionBarActivity {

}
