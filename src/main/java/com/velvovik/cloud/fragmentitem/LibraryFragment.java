/*
 * Shows the account's libraries in an expandable list and opens a file list or a favorites
 * collection when a child row is tapped. bindView builds the adapter once, from the account info
 * held by YKHttpEngine and the lists in MountDataBaseManager. Later updates go through
 * refreshLibAdapter, which swaps the adapter's lists in place. The isVisible and needRefresh flags
 * hold back a refresh requested while the fragment is paused until onResume runs. Static helpers
 * broadcast refresh and authentication intents, and let the user pick an enterprise before the
 * library creation screen opens.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.CreateLibraryActivity;
import com.velvovik.cloud.activitys.FileCollectActivity;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.SearchActivity;
import com.velvovik.cloud.adapter.ExpandableCloudAdapter;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.FavoritesListData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.views.IphoneTreeView;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.transinterface.IMethodManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryFragment extends TabFragment implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * Mount last opened from the list; it is assigned only in onChildClick.
     */
    private CompareMount mCompareMount;

    /**
     * Created only in bindView, once account info is available, and null before that, which is why
     * refreshLibAdapter and expandAll check it.
     */
    private ExpandableCloudAdapter mExpAdapter;

    private IphoneTreeView mExpandableListView;
    /**
     * Set when refreshView is called while the fragment is not resumed, so that onResume can run
     * the skipped refresh.
     */
    private boolean needRefresh = false;
    /**
     * True between onResume and onPause; refreshView only touches the list while it is set.
     */
    private boolean isVisible;
    private View mView_Empty;
    private TextView mTV_EmptyView;
    private Button mBtn_retryBtn;

    private static final String TAG = "LibraryFragment";
    /**
     * Called once the first successful bind has finished building the list.
     */
    private CallBack mCallBack;

    public void setCompleteCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Runs only while isViewBinded is false. If account info has not loaded yet, the user info
     * status decides what happens: 2 shows the error state, 0 only logs, and any other value
     * leaves the loading text showing. A later refreshView or reBindView call retries the bind.
     */
    public void bindView() {
        if (!isViewBinded) {
            AccountInfoData data = YKHttpEngine.getInstance().getAccountInfoData();
            if (data == null) {
                switch (YKConfig.getUserInfoStatus(getActivity())) {
                    case 0:
                        DebugFlag.logInfo(LibraryFragment.class.getSimpleName(), "");
                        break;
                    case 2:
                        onError();
                        break;
                }
            } else {
                FavoritesListData favListData = data.getFavourites();
                // Defaults to an empty list when the account info has no favourites object.
                ArrayList<FavoritesItemData> favList = new ArrayList<FavoritesItemData>();
                if (favListData != null) {
                    favList = favListData.getList();
                }
                SparseArray<ArrayList<CompareMount>> list = MountDataBaseManager.getInstance().getMountsGroupByEntName();
                ArrayList<EntData> entArray = MountDataBaseManager.getInstance().getAllEnts(true);
                ArrayList<Object> shortCuts = MountDataBaseManager.getInstance().getShortCutsArray();
                mExpAdapter = new ExpandableCloudAdapter(getActivity(), mExpandableListView, list, entArray, shortCuts, favList);
                mExpandableListView.setAdapter(mExpAdapter);
                mExpandableListView.setOnChildClickListener(this);
                // The flag is set before the menu is invalidated because onCreateOptionsMenu
                // inflates the search and create items only once the list is bound.
                isViewBinded = true;
                expandAll(entArray, shortCuts);
                getActivity().supportInvalidateOptionsMenu();
                if (mCallBack != null) {
                    mCallBack.call();
                }
            }
        }
    }

    /**
     * Does nothing before onCreateView has found the empty view. A status error string from the
     * config is shown without a retry button, since retrying would not help. Without one, a
     * generic error is shown and the retry button is offered.
     */
    public void onError() {
        DebugFlag.logInfo(TAG, "onError");
        if (mView_Empty != null) {
            String errorString = YKConfig.getStatusErrorString(getActivity());
            if (!TextUtils.isEmpty(errorString)) {
                mTV_EmptyView.setText(errorString);
                mBtn_retryBtn.setVisibility(View.GONE);
            } else {
                mTV_EmptyView.setText(R.string.tip_account_info_error);
                mBtn_retryBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: if a refresh arrives while paused, needRefresh becomes true and onResume calls this
     * again. When visible, it updates the existing adapter, or builds it if the first bind never
     * succeeded.
     */
    @Override
    public void refreshView() {
        if (isVisible) {
            if (isViewBinded) {
                refreshLibAdapter();
            } else {
                bindView();
            }
            needRefresh = false;
        } else {
            needRefresh = true;
        }
    }

    /**
     * Clearing the flag makes bindView build a new adapter instead of returning early.
     */
    @Override
    public void reBindView() {

        if (isViewBinded) {
            isViewBinded = false;
        }
        bindView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.library_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bind runs here rather than in onCreateView because it needs the activity for the
        // adapter and the menu invalidation.
        bindView();
    }

    public void initView(View view) {
        mExpandableListView = (IphoneTreeView) view.findViewById(R.id.library_list_view);
        mExpandableListView.setHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.cloud_fragment_head_view, mExpandableListView, false));

        // Removes the default expand arrow from group rows.
        mExpandableListView.setGroupIndicator(null);

        mView_Empty = view.findViewById(R.id.empty_ll);
        mTV_EmptyView = (TextView) view.findViewById(R.id.empty);
        mBtn_retryBtn = (Button) view.findViewById(R.id.library_list_retry_btn);
        mBtn_retryBtn.setOnClickListener(this);

        // The empty view shows the loading text until bindView fills the list or onError replaces
        // the text.
        mExpandableListView.setEmptyView(mView_Empty);
        mTV_EmptyView.setText(R.string.tip_is_loading);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu stays empty until the list is bound; bindView invalidates the menu so this runs
        // again afterwards.
        if (isViewBinded) {
            inflater.inflate(R.menu.menu_lib_list, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.btn_lib_menu_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("search_limits", 1);
            startActivity(intent);
        } else if (i == R.id.btn_lib_menu_create) {
            // Runs the shared check in checkToCreateLibrary: network first, then enterprises that
            // allow creation.
            checkToCreateLibrary(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent;
        Object object = mExpAdapter.getChild(groupPosition, childPosition);
        if (object instanceof CompareMount) {
            mCompareMount = (CompareMount) object;
            intent = new Intent(getActivity(), FileListActivity.class);
            intent.putExtra("mount_id", mCompareMount.getMountId());
            startActivity(intent);
        } else {
            int id_fav = (Integer) object;
            FavoritesItemData favData = new FavoritesItemData();
            if (id_fav == -1) {
                favData.setName(getResources().getString(R.string.star_file));
                favData.setId(-1);
                favData.setType(-1);
                favData.setColor(getResources().getString(R.string.fav_color_star));
            } else {
                AccountInfoData data = YKHttpEngine.getInstance().getAccountInfoData();
                FavoritesListData favListData = data.getFavourites();
                if (favListData != null) {
                    ArrayList<FavoritesItemData> favorites = favListData.getList();
                    int size = favorites.size();
                    FavoritesItemData itemData;
                    for (int i = 0; i < size; i++) {
                        itemData = favorites.get(i);
                        if (itemData.getId() == id_fav) {
                            favData = itemData;
                            break;
                        }
                    }
                }
            }
            intent = new Intent(getActivity(), FileCollectActivity.class);
            intent.putExtra("favorites_item", favData);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Reloads mounts and then shortcuts on a background thread. The adapter is refreshed only when
     * both calls succeed; a GKException is logged and the list is left as it was.
     */
    public void refreshLibInfo() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean isSuccess;

                try {
                    YKHttpEngine.getInstance().initMounts();
                    YKHttpEngine.getInstance().initShortCuts();
                    isSuccess = true;
                } catch (GKException e) {
                    isSuccess = false;
                    DebugFlag.logException(TAG, e.getErrorDescription());
                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if (aBoolean) {
                    refreshLibAdapter();
                }
            }
        }.execute();
    }

    /**
     * Does nothing until the first bind has succeeded. The account-info-missing branch behaves as
     * in bindView.
     */
    public void refreshLibAdapter() {

        DebugFlag.logBugTracer("refreshLibAdapter");

        if (isViewBinded) {
            AccountInfoData data = YKHttpEngine.getInstance().getAccountInfoData();
            if (data == null) {
                switch (YKConfig.getUserInfoStatus(getActivity())) {
                    case 0:
                        DebugFlag.logInfo(LibraryFragment.class.getSimpleName(), "");
                        break;
                    case 2:
                        onError();
                        break;
                }
            } else {
                // Records whether the list was showing as empty before this update. Only in that
                // case are groups expanded afterwards, so a list that already had rows keeps the
                // user's expanded and collapsed groups.
                boolean orgNull = mView_Empty.getVisibility() == View.VISIBLE;

                SparseArray<ArrayList<CompareMount>> mountList = MountDataBaseManager.getInstance().getMountsGroupByEntName();
                ArrayList<EntData> entArray = MountDataBaseManager.getInstance().getAllEnts(true);
                FavoritesListData favListData = YKHttpEngine.getInstance().getAccountInfoData().getFavourites();
                ArrayList<FavoritesItemData> favList = new ArrayList<FavoritesItemData>();
                if (favListData != null) {
                    favList = favListData.getList();
                }
                ArrayList<Object> shortCuts = MountDataBaseManager.getInstance().getShortCutsArray();

                if (mExpAdapter != null) {
                    mExpAdapter.setList(mountList, entArray, shortCuts, favList);
                    mExpAdapter.notifyDataSetChanged();
                }

                if (orgNull) {
                    expandAll(entArray, shortCuts);
                }
            }
        }
    }

    /**
     * There is one group per enterprise plus one more when any shortcuts exist. For example, 2
     * enterprises and 3 shortcuts give count 3, and groups 0 to 2 are expanded. Each group is
     * marked open in the adapter's header state before it is expanded in the view.
     */
    private void expandAll(ArrayList<EntData> entArray, ArrayList<Object> shortCuts) {
        int count = entArray.size() + ((shortCuts.size() > 0) ? 1 : 0);
        if (mExpAdapter != null) {
            for (int i = 0; i < count; i++) {
                mExpAdapter.onHeadViewClick(i, 1);
                mExpandableListView.expandGroup(i);
            }

            // 展开后将列表滚动回顶部
            mExpandableListView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs from a posted task so that it takes effect after the list has laid
                    // out the newly expanded groups.
                    mExpandableListView.setSelection(0);
                }
            });
        }
    }

    /**
     * Passes mount id 0, so the broadcast carries no mount id extra.
     */
    public static void notifyLibraryFragment(Context context, boolean isPermissionChanged) {
        notifyLibraryFragment(context, isPermissionChanged, 0);
    }

    /**
     * The mount id extra is added only for positive ids, so receivers can treat its absence as a
     * refresh of the whole library list.
     */
    public static void notifyLibraryFragment(Context context, boolean isPermissionChanged, int mountId) {
        Intent intent = new Intent(UIConstant.ACTION_REFRESH_LIBRARY);
        intent.putExtra("extra_local_page_refresh", isPermissionChanged);
        if (mountId > 0) {
            intent.putExtra("mount_id", mountId);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Checks the network first and then filters the enterprises from getAllEnts(false) down to
     * those that allow creating libraries. When none qualify, a toast is shown instead of a
     * picker.
     */
    public static void checkToCreateLibrary(final Activity activity) {
        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
        } else {
            ArrayList<EntData> entArray = MountDataBaseManager.getInstance().getAllEnts(false);
            ArrayList<EntData> entTmp = new ArrayList<EntData>();
            for (EntData entData : entArray) {
                if (entData.isEnableCreateOrg()) {
                    entTmp.add(entData);
                }
            }
            if (entTmp.size() > 0) {
                doCreateAction(entTmp, activity);
            } else {
                UtilDialog.showNormalToast(R.string.lib_create_ent_toast);
            }
        }
    }

    /**
     * The caller passes at least one enterprise. With exactly one, creation opens directly. With
     * more, a bottom sheet lists them, using each enterprise id as its menu item id, so the
     * listener's menuId can be passed straight to createLib as the enterprise id.
     */
    private static void doCreateAction(ArrayList<EntData> entTmp, final Activity activity) {
        if (entTmp.size() <= 1) {
            createLib(entTmp.get(0).getEntId(), activity);
        } else {
            BottomSheet sheet = new BottomSheet.Builder(activity).title(R.string.lib_menu_create).sheet(R.menu.menu_sheet_empty).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int menuId) {
                    createLib(menuId, activity);
                }
            }).build();

            Menu menu = sheet.getMenu();
            for (EntData entData : entTmp) {
                menu.add(0, entData.getEntId(), 0, entData.getEntName());
            }
            sheet.show();
        }
    }

    /**
     * Opens the creation screen for the chosen enterprise id.
     */
    private static void createLib(int id, Activity activity) {
        Intent intent = new Intent(activity, CreateLibraryActivity.class);
        intent.putExtra("ent_id", id);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Catches up on a refresh that was requested while the fragment was paused.
        if (needRefresh) {
            refreshView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.library_list_retry_btn) {
            if (YKHttpEngine.getInstance().isTokenAvailable()) {
                final Intent intent = new Intent(getActivity(), CompareService.class);
                getActivity().stopService(intent);
                // The application context is taken now because the delayed task may run after the
                // fragment has lost its activity.
                final Context appContext = getActivity().getApplicationContext();
                mTV_EmptyView.setText(R.string.tip_is_loading);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appContext.startService(intent);
                    }
                }, 1000);
            } else {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("act", 2);
                IMethodManager.getInstance().notify(new Gson().toJson(param), getActivity());
                mTV_EmptyView.setText(R.string.tip_is_loading);
            }
            mBtn_retryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts whether authentication produced a usable token.
     */
    public static void notifyToMainView(Context context, boolean tokenAvailable) {

        DebugFlag.logBugTracer("notifyToMainView:" + tokenAvailable);

        Intent intent = new Intent(UIConstant.ACTION_AUTHENTICATE_COMPLETE);
        intent.putExtra("auth_success", tokenAvailable);
        context.sendBroadcast(intent);
    }
}
