/*
 * Shows and edits the settings of one favorites collection, built from the FavoritesItemData
 * passed in the "favorites_item" extra. onCreate loads that item and its pinned state from the
 * local mount database, then wires four rows whose clicks open a rename screen, pin or unpin, pick
 * a color, or delete. Pin, unpin and delete replies come back through this activity's
 * onReceivedData, while the color request uses its own listener. A successful color change or
 * delete reloads account info in refreshAccountInfo before a result is set for the caller, and
 * onDestroy cancels any pending request.
 */
package com.velvovik.cloud.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.FavoriteColorChooseAdapter;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.ShortCutsData;
import com.velvovik.cloud.file.FavoritesManager;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/* 这个类是收藏的设置界面*/
public class CollectSettingActivity extends BaseActionBarActivity implements android.view.View.OnClickListener, HttpEngine.DataListener {
    /**
     * Request code given to startActivityForResult when the rename screen opens, and matched again
     * in onActivityResult.
     */
    public final static int FAVORITES_NAME_CHANGE = 0;

    /**
     * Collection id sent with every request; -1 marks a collection whose color, delete and rename
     * controls are hidden or disabled in onCreate.
     */
    private int mFavId;

    /**
     * Task handles are kept so onDestroy can cancel requests still running when the screen closes.
     */
    private AsyncTask mAddFavoriteShortTask;

    private AsyncTask mDelFavoriteShortTask;

    private AsyncTask mDeleteFavoritesTask;

    private RelativeLayout mTopBtn;
    private RelativeLayout mDeleteBtn;
    private RelativeLayout mRl_FavoritesName;
    private RelativeLayout mRl_FavoritesColor;
    private TextView mTv_FavoritesName;
    private TextView mTopBtnName;
    /**
     * Read once in initData; it decides whether the pin row adds or removes the shortcut and
     * whether deletion is refused.
     */
    private boolean isFavoriteTop;
    private ImageView mIv_color;

    /**
     * Item from the intent; its name and color are changed in place after a rename or a color
     * change, so later requests send current values.
     */
    private FavoritesItemData mFavData;
    private String mFavoritesName;

    /**
     * Handle of the color change request, also cancelled and cleared in onDestroy.
     */
    private AsyncTask mSetFavoritesInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_setting);
        setTitle(R.string.title_setting);
        // Both calls must finish before the lines below, which use the found views and the loaded
        // name, id and pinned state.
        initData();
        initView();
        mTv_FavoritesName.setText(mFavoritesName);
        if (isFavoriteTop) {
            mTopBtnName.setText(R.string.lib_setting_to_top_cancel);
        } else {
            mTopBtnName.setText(R.string.lib_setting_to_top);
        }
        ImageView mIv_nameArrow = (ImageView)findViewById(R.id.iv_favorites_setting_name_arrow);
        // For id -1 only the pin row stays usable: the color row, delete row and name arrow are
        // hidden and the name row stops taking clicks.
        if (mFavId == -1) {
            mRl_FavoritesColor.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
            mIv_nameArrow.setVisibility(View.GONE);
            mRl_FavoritesName.setEnabled(false);
        }
        setFavoritesColor();
    }

    /**
     * Sets the color icon; id -1 gets the fixed star drawable and no tag.
     */
    private void setFavoritesColor () {
        if (mFavId == -1) {
            mIv_color.setImageResource(R.drawable.circle_star);
        } else {
            ArrayList<String> colorHexList = FavoritesManager.getColorHexStrList(this);
            ArrayList<Integer> drawableList = FavoritesManager.getFavoritesNormalDrawableList();
            // The hex list and drawable list are matched by index. Example: a color found at index
            // 2 picks drawable 2, while a color not in the list gives -1 and falls back to
            // drawable 0.
            int index = colorHexList.indexOf(mFavData.getColor());
            // The tag keeps the hex string, which onActivityResult and refreshAccountInfo read
            // back as the color to return to the caller.
            mIv_color.setTag(mFavData.getColor());
            if (index == -1) {
                mIv_color.setImageResource(drawableList.get(0));
            } else {
                mIv_color.setImageResource(drawableList.get(index));
            }
        }
    }

    private void initView() {
        mRl_FavoritesName = (RelativeLayout)findViewById(R.id.rl_favorites_setting_name);
        mRl_FavoritesColor = (RelativeLayout)findViewById(R.id.rl_favorites_setting_color);
        mTv_FavoritesName = (TextView)findViewById(R.id.tv_favorites_setting_name);
        mTopBtn = (RelativeLayout) findViewById(R.id.rl_favorites_setting_top);
        mDeleteBtn = (RelativeLayout) findViewById(R.id.rl_favorites_setting_delete);
        mTopBtnName = (TextView) findViewById(R.id.tv_favorites_setting_top);
        mIv_color = (ImageView)findViewById(R.id.iv_favorites_setting_color);
        mRl_FavoritesName.setOnClickListener(this);
        mRl_FavoritesColor.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra leaves mFavData null, so the next line would throw a
        // NullPointerException.
        mFavData = getIntent().getParcelableExtra("favorites_item");
        mFavoritesName = mFavData.getName();
        mFavId = mFavData.getId();
        // Pinned state is looked up by id in the local mount database, not taken from the passed
        // item.
        isFavoriteTop = MountDataBaseManager.getInstance().isTopCollection(mFavId);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_favorites_setting_name) {
            Intent nameIntent = new Intent(this, CollectNameModifyActivity.class);
            nameIntent.putExtra("favorites_item", mFavData);
            startActivityForResult(nameIntent, FAVORITES_NAME_CHANGE);
        } else if (i == R.id.rl_favorites_setting_top) {
            if (isFavoriteTop) {
                UtilDialog.showDialogLoading(this, getString(R.string.lib_setting_dialog_loading), mDelFavoriteShortTask);
                // The reply arrives in onReceivedData under API_ID_DEL_SHORTCUT; the add branch
                // below arrives under API_ID_ADD_SHORTCUT.
                mDelFavoriteShortTask = YKHttpEngine.getInstance().delShortCuts(this, mFavId, 1);
            } else {
                UtilDialog.showDialogLoading(this, getString(R.string.lib_setting_dialog_loading), mAddFavoriteShortTask);
                mAddFavoriteShortTask = YKHttpEngine.getInstance().addShortCuts(this, mFavId, 1);
            }
        } else if (i == R.id.rl_favorites_setting_color) {
            changeFavoritesColorDialog();
        } else if (i == R.id.rl_favorites_setting_delete) {
            // A pinned collection cannot be deleted: a toast asks to unpin first and no dialog
            // opens.
            if (isFavoriteTop) {
                UtilDialog.showNormalToast(getString(R.string.cancel_sticky));
                return;
            } else {
                deleteFavoritesDialog();
            }
        }
    }

    private void deleteFavoritesDialog() {
        DialogHelper creator = DialogHelper.build(this);
        creator.setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.dialog_message_delete_favorites));
        // Auto dismiss is off, so each button listener below closes the dialog itself.
        creator.setAutoDismiss(false);
        creator.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                UtilDialog.showDialogLoading(CollectSettingActivity.this, getString(R.string.tip_is_deleting), mDeleteFavoritesTask);
                // The reply is handled in onReceivedData under API_ID_DEL_FAVORITES.
                mDeleteFavoritesTask = YKHttpEngine.getInstance().deleteFavorites(CollectSettingActivity.this, mFavId);
            }
        });
        creator.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        creator.create().show();
    }

    private void changeFavoritesColorDialog() {
        final ArrayList<String> colorList = FavoritesManager.getColorHexStrList(this);
        final ArrayList<String> colorNameList = FavoritesManager.getColorNameList(this);
        final ArrayList<Integer> normalIcons = FavoritesManager.getFavoritesNormalDrawableList();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView dialogList = (ListView) dialogView.findViewById(R.id.dialog_list);
        // The clicked position indexes the color, name and icon lists alike, so all three must
        // keep the same order and length.
        FavoriteColorChooseAdapter adapter = new FavoriteColorChooseAdapter(this, normalIcons, colorNameList);
        dialogList.setAdapter(adapter);
        final DialogHelper creater = DialogHelper.build(this).setTitle(R.string.color_text).setView(dialogView);
        creater.create().show();
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                creater.getDialog().dismiss();
                UtilDialog.showDialogLoading(CollectSettingActivity.this, getString(R.string.lib_setting_dialog_loading), mSetFavoritesInfoTask);
                // A separate listener captures position, so the reply can apply the chosen color;
                // the current name is sent unchanged with the new hex value.
                mSetFavoritesInfoTask = YKHttpEngine.getInstance().setFavoritesInfo(new HttpEngine.DataListener() {
                    @Override
                    public void onReceivedData(int method, Object object, int error) {
                        // On a network error the loading dialog is dismissed, as on the 211 path.
                        // Only a 211 reply is handled, and any other method value is
                        // ignored.
                        if (error == HttpEngine.ERROR_NET_UNAVAILABLE) {
                            UtilDialog.dismissLoadingDialog(CollectSettingActivity.this);
                            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                        } else if (method == YKHttpEngine.API_ID_SET_FAVORITES) {
                            UtilDialog.dismissLoadingDialog(CollectSettingActivity.this);
                            if (object != null) {
                                FavoritesItemData data = (FavoritesItemData) object;
                                // Only a code of 200 updates the icon, tag and stored color; the
                                // result for the caller is set later in refreshAccountInfo.
                                if (data.getCode() == 200) {
                                    mIv_color.setImageResource(normalIcons.get(position));
                                    mIv_color.setTag(colorList.get(position));
                                    mFavData.setColor(colorList.get(position));
                                    refreshAccountInfo(YKHttpEngine.API_ID_SET_FAVORITES);
                                } else {
                                    UtilDialog.showNormalToast(data.getErrorMsg());
                                }
                            } else {
                                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                            }
                        }
                    }
                }, mFavId, mFavoritesName, colorList.get(position));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FAVORITES_NAME_CHANGE:
                if (resultCode == RESULT_OK) {
                    // The new name comes from the "collect_name" extra and updates the label and
                    // the stored item.
                    mFavoritesName = data.getStringExtra("collect_name");
                    mTv_FavoritesName.setText(mFavoritesName);
                    mFavData.setName(mFavoritesName);
                    String colorStr = (String)mIv_color.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("favorites_text", mFavoritesName);
                    intent.putExtra("favorites_DRAWABLE", colorStr);
                    // A result is set at once with the same code and extras as a color change, so
                    // the caller sees the rename even when the user backs out without other
                    // changes.
                    setResult(Constants.RESULT_CODE_SET_FAVORITES_COLOR, intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each pending request is cancelled; the delete and color handles are also cleared.
        if (mAddFavoriteShortTask != null) mAddFavoriteShortTask.cancel(true);
        if (mDelFavoriteShortTask != null) mDelFavoriteShortTask.cancel(true);
        if (mDeleteFavoritesTask != null) {
            mDeleteFavoritesTask.cancel(true);
            mDeleteFavoritesTask = null;
        }
        if (mSetFavoritesInfoTask != null) {
            mSetFavoritesInfoTask.cancel(true);
            mSetFavoritesInfoTask = null;
        }
    }

    @Override
    public void onReceivedData(int method, Object object, int error) {
        // The loading dialog is closed first for every reply, whatever its method or error.
        UtilDialog.dismissLoadingDialog(this);
        // No return follows the network toast, so the method branches below still run for the same
        // reply.
        if (error == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
        }
        // A successful pin stores the shortcut locally, tells the library fragment to refresh,
        // shows a toast and closes the screen without setting a result.
        if (method == YKHttpEngine.API_ID_ADD_SHORTCUT) {
            if (object != null) {
                ShortCutsData data = (ShortCutsData) object;
                if (data.getCode() == 200) {
                    MountDataBaseManager.getInstance().addShortCuts(data);
                    LibraryFragment.notifyLibraryFragment(this,true);
                    UtilDialog.showNormalToast(R.string.collect_setting_to_top_toast);
                    finish();
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        } else if(method == YKHttpEngine.API_ID_DEL_SHORTCUT) {
            if (object != null) {
                ShortCutsData data = (ShortCutsData) object;
                if (data.getCode() == 200) {
                    // Unpinning mirrors pinning: the shortcut is removed locally before the
                    // fragment refresh and finish.
                    MountDataBaseManager.getInstance().deleteShortCuts(data);
                    LibraryFragment.notifyLibraryFragment(this,true);
                    UtilDialog.showNormalToast(R.string.collect_setting_to_top_cancel_toast);
                    finish();
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        } else if(method == YKHttpEngine.API_ID_DEL_FAVORITES) {
            if (object != null) {
                BaseData data = (BaseData) object;
                if (data.getCode() == 200) {
                    // A delete does not finish here; refreshAccountInfo closes the screen after
                    // account info reloads.
                    refreshAccountInfo(YKHttpEngine.API_ID_DEL_FAVORITES);
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    /**
     * Reloads account info off the main thread, then acts by apiId. A null result does nothing: no
     * result is set and the screen stays open.
     */
    public void refreshAccountInfo(final int apiId) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Runs on the background thread, so the network call does not block the UI.
                return YKHttpEngine.getInstance().getAccountInfo(CollectSettingActivity.this);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    // The library fragment is notified with false here, unlike the true passed
                    // after pin changes.
                    LibraryFragment.notifyLibraryFragment(CollectSettingActivity.this,false);
                    // A delete sets RESULT_CODE_DEL_FAVORITES with an empty intent and finishes; a
                    // color change sets its result but leaves the screen open.
                    if (apiId == YKHttpEngine.API_ID_DEL_FAVORITES) {
                        Intent intent = new Intent();
                        setResult(Constants.RESULT_CODE_DEL_FAVORITES, intent);
                        finish();
                    } else if (apiId == YKHttpEngine.API_ID_SET_FAVORITES) {
                        // The tag holds the new hex string written in the color reply handler
                        // before this task started.
                        String resourceId = (String) mIv_color.getTag();
                        String name = (String) mTv_FavoritesName.getText();
                        Intent intent = new Intent();
                        intent.putExtra("favorites_DRAWABLE", resourceId);
                        intent.putExtra("favorites_text", name);
                        setResult(Constants.RESULT_CODE_SET_FAVORITES_COLOR, intent);
                    }
                }
            }
        }.execute();
    }
}
