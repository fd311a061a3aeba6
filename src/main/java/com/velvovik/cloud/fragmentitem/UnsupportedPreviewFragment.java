/*
 * Preview page for a file with no viewer. It inflates only the shared holder layout, loads no data
 * of its own, and reports a limit size of zero to PreviewFragment, where OtherFileTypeFragment
 * reports 0x6400000.
 */
package com.velvovik.cloud.fragmentitem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.cloud.R;

public class UnsupportedPreviewFragment extends PreviewFragment {

    /** The preview's common views (file name, size, state), which PreviewFragment binds. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yk_fragment_preview_view_holder, container, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected long getLimitSize() {
        return 0;
    }
}
