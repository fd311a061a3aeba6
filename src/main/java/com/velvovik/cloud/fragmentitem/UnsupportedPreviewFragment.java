package com.velvovik.cloud.fragmentitem;

/**
 * Preview with no size limit override logic; getLimitSize returns 0.
 */
public class UnsupportedPreviewFragment extends PreviewFragment {

    @Override
    protected void initData() {
    }

    @Override
    protected long getLimitSize() {
        return 0;
    }
}
