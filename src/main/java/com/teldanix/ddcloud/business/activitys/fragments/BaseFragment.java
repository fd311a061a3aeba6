package com.teldanix.ddcloud.business.activitys.fragments;

import android.support.v4.app.Fragment;

/**
 * 应用中普通页面碎片的基类
 */
public class BaseFragment extends Fragment {
}
