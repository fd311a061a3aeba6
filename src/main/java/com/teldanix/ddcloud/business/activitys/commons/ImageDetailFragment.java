package com.teldanix.ddcloud.business.activitys.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;

/**
 * 图片查看页中的一张图片：显示 newInstance 传入的网址（或 file:// 本地图片），长按时通知 OnTestListening（保存图片）
 */
public class ImageDetailFragment extends Fragment {

    /**
     * 图片上的操作：长按时回调 TestListening(0)
     */
    public interface OnTestListening {
        void TestListening(int i);
    }

    private String mImageUrl;
    private ImageView mImageView;
    /**
     * A plain field, so it is not restored when the fragment is recreated and must be set again.
     */
    private OnTestListening mListening;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the url survives the fragment being recreated.
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    public void setOnTestListening(OnTestListening listening) {
        mListening = listening;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the url null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appshared_image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.iv_image_detail_fragment);
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListening != null) {
                    // The long press is consumed only when a listener is set; otherwise it falls
                    // through to other handlers.
                    mListening.TestListening(0);
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after onCreateView has set mImageView.
        BaseApplication.displayImageByImageLoader(mImageUrl, mImageView);
    }
}
