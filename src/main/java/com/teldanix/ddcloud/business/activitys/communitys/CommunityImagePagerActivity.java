/*
 * Shows a post's images full screen in a swipeable pager, with the poster's avatar, name and post
 * time, a page counter in the title bar, and buttons to go back, open the topic, or save the
 * current image. A caller builds the intent extras with initParam. onCreate binds views, then
 * reads those extras, then lets a saved page index override the requested one. Only then does it
 * build the pager, because initView needs urls and pagerPosition already set. The page listener
 * keeps pagerPosition in step with the visible page, and both the download button and its callback
 * read that field to pick the URL.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.ImageDetailFragment;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.DownloadListener;
import com.teldanix.ddcloud.business.data.network.DownloadManager;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.plugin.image.HackyViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 图片查看界面
 */

public class CommunityImagePagerActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Bundle key for the visible page index. It is written in onSaveInstanceState and read back in
	 * onCreate, so a recreated activity reopens on the same image.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Extra keys shared by initParam, which writes them, and getParam, which reads them. The other
	 * extras use literal keys that must also match between those two methods.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/**
	 * Index of the image on screen. It starts from the intent extra (0 if absent), may be replaced
	 * by saved state, and is updated on every page selection. The download path uses it to index
	 * urls.
	 */
	private int pagerPosition;
	private HackyViewPager vp_community_pager_picture_activity;// 展示图片
	private ImageView tf_common_back;
	private TextView tf_common_title;
	private ImageView tf_common_top_banner_iv1;
	/**
	 * Image URLs from the intent, one pager page each. The same list gives the page count in the
	 * title and the URL to download.
	 */
	ArrayList<String> urls;

	RoundImageView riv_activity_community_pager_picture;// 头像
	TextView tv_item_activity_community_pager_picture_auther_name;// 昵称
	TextView tv_activity_community_pager_picture_auther_time;// 发布时间
	TextView tv_activity_community_pager_picture_more;// 更多通知
	private String describe;
	private String postTime;
	private String postCustHeadUrl;
	private String postCustName;
	private String themeId;
	private String circleName;
	private String isAdmin;

	/**
	 * 初始化参数
	 */
	public static Bundle initParam(String describe, ArrayList<String> urls,
			int position, String postCustName, String postCustHeadUrl,
			String postTime, String themeId, String circleName, String isAdmin) {
		// Packs the post's text, images, start index and poster and topic details into the bundle
		// that opens this screen. Nothing is checked here, so any value may be null.
		Bundle b = new Bundle();
		b.putString("Describe", describe);
		b.putInt(EXTRA_IMAGE_INDEX, position);
		b.putStringArrayList(EXTRA_IMAGE_URLS, urls);
		b.putString("postCustName", postCustName);
		b.putString("postCustHeadUrl", postCustHeadUrl);
		b.putString("postTime", postTime);
		b.putString("themeId", themeId);
		b.putString("circleName", circleName);
		b.putString("isAdmin", isAdmin);
		return b;
	}

	/**
	 * 获取参数
	 */
	private void getParam() {
		// Absent string extras read as null and an absent index reads as 0.
		if (getIntent() != null) {
			describe = getIntent().getStringExtra("Describe");
			pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
			urls = getIntent().getStringArrayListExtra(
					CommunityImagePagerActivity.EXTRA_IMAGE_URLS);
			themeId = getIntent().getStringExtra("themeId");
			circleName = getIntent().getStringExtra("circleName");
			isAdmin = getIntent().getStringExtra("isAdmin");
			postCustName = getIntent().getStringExtra("postCustName");
			postCustHeadUrl = getIntent().getStringExtra("postCustHeadUrl");
			postTime = getIntent().getStringExtra("postTime");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pager_picture_activity);
		findView();
		getParam();
		// A saved index wins over the intent's. getInt falls back to the intent value when the key
		// is missing.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
		}

		// Must run after getParam and the restore above, since it reads urls and pagerPosition.
		initView();

	}

	private void findView() {

		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
		vp_community_pager_picture_activity = (HackyViewPager) findViewById(R.id.vp_community_pager_picture_activity);
		riv_activity_community_pager_picture = (RoundImageView) findViewById(R.id.riv_activity_community_pager_picture);
		tv_item_activity_community_pager_picture_auther_name = (TextView) findViewById(R.id.tv_item_activity_community_pager_picture_auther_name);
		tv_activity_community_pager_picture_auther_time = (TextView) findViewById(R.id.tv_activity_community_pager_picture_auther_time);
		tv_activity_community_pager_picture_more = (TextView) findViewById(R.id.tv_activity_community_pager_picture_more);
	}

	private void initView() {

		tf_common_back.setImageResource(R.mipmap.ic_public_whiteback);
		tf_common_back.setVisibility(View.VISIBLE);
		// The counter is 1-based: onPageSelected writes position + 1, so index 2 of 5 URLs shows
		// 3/5.
		tf_common_title.setText("图片 1" + "/" + urls.size());
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_title.setTextColor(getResources().getColor(R.color.white));
		tf_common_back.setOnClickListener(this);

		tf_common_top_banner_iv1
				.setImageResource(R.mipmap.information_dowmlond);
		tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
		tf_common_top_banner_iv1.setOnClickListener(this);
		findViewById(R.id.rl_common_top_banner).setBackgroundResource(
				R.drawable.bg_community_title_1);
		findViewById(R.id.rl_common_top_banner).setAlpha(0.8f);

		tv_activity_community_pager_picture_more.setOnClickListener(this);

		tv_item_activity_community_pager_picture_auther_name
				.setText(postCustName);
		tv_activity_community_pager_picture_auther_time.setText(postTime);

		riv_activity_community_pager_picture.setTag(postCustHeadUrl);
		BaseApplication.displayHeaderImageByImageLoader(
				R.mipmap.contact_nohead, postCustHeadUrl,
				riv_activity_community_pager_picture);

		// The adapter gets the same urls list, so pager indices and urls indices match one to one.
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		vp_community_pager_picture_activity.setAdapter(mAdapter);
		vp_community_pager_picture_activity
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the field read by the download button in step with the page on
						// screen.
						pagerPosition = position;
						tf_common_title.setText("图片 " + (position + 1) + "/"
								+ urls.size());
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		// Comes after setAdapter, because the pager ignores setCurrentItem while it has no
		// adapter.
		vp_community_pager_picture_activity.setCurrentItem(pagerPosition);
	}

	/**
	 * Supplies one ImageDetailFragment per URL. The state-pager base keeps only nearby fragments
	 * alive and saves the state of those it drops.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of throwing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager's own current item rather than pagerPosition.
		outState.putInt(STATE_POSITION, vp_community_pager_picture_activity.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the topic this image belongs to, passing themeId and circleName plus two fixed
		// values.
		case R.id.tv_activity_community_pager_picture_more:// 更多通知
			Intent intent =new Intent(CommunityImagePagerActivity.this, CommunityTopicDetailActivity.class);
			intent.putExtras(CommunityTopicDetailActivity.initParam(themeId, circleName, "03","Y"));
			startActivity(intent);
			break;
		case R.id.tf_common_back:// 返回
			// overridePendingTransition must follow finish to replace the default exit animation
			// with a left-to-right slide.
			finish();
			overridePendingTransition(R.anim.in_left_right,
					R.anim.out_left_right);
			break;
		case R.id.tf_common_top_banner_iv1:// 下载
			ToastUtil.showToast(CommunityImagePagerActivity.this, "开始下载");
			try {
				// The file name is everything from the last slash on, slash included, so
				// .../a/b.jpg gives /b.jpg. With no slash, lastIndexOf returns -1 and substring
				// throws. An index outside urls also throws. The outer catch turns either case
				// into a failure toast.
				DownloadManager.downloadFile(
						urls.get(pagerPosition),
						urls.get(pagerPosition).substring(
								urls.get(pagerPosition).lastIndexOf("/")),
						new DownloadListener() {

							@Override
							public void onSuccess(String FilePath) {
								ToastUtil.showToast(
										CommunityImagePagerActivity.this, "下载完成");
								try {
									// Copies the downloaded file into the system image gallery
									// under the same slash-prefixed name. pagerPosition is read
									// here when the download finishes, so it reflects the page
									// shown at that moment.
									MediaStore.Images.Media.insertImage(
											getContentResolver(),
											FilePath,
											urls.get(pagerPosition)
													.substring(
															urls.get(
																	pagerPosition)
																	.lastIndexOf(
																			"/")),
											null);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}

								// Asks the media scanner to index the new file so gallery apps
								// list it.
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(new File(FilePath))));
							}

							@Override
							public void onFail(String info) {
								ToastUtil.showToast(
										CommunityImagePagerActivity.this, info);
							}

						});
			} catch (Exception e) {
				// Catches only errors thrown while starting the download. Failures reported later
				// arrive through onFail.
				ToastUtil.showToast(CommunityImagePagerActivity.this, "下载失败");
			}

			break;

		default:
			break;
		}

	}

	/**
	 * On the back key this finishes with the same slide as the back button, then still passes the
	 * event to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_left_right,
					R.anim.out_left_right);
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page analytics: onPageStart here pairs with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("CommunityImagePagerActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityImagePagerActivity");
	}

}
