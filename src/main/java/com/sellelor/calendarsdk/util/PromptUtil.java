/*
 * Builds and shows the app's short-lived prompts: confirm and cancel dialogs through the
 * CustomDialog builder, platform AlertDialogs for menus, avatar choice, progress and operation
 * results, toasts, and PopupWindows for a drop-down notice, a progress spinner and a text input.
 * All methods are static and share no state except the logging TAG. The simpler showAlertMessage
 * and showMsgMenu overloads fill in defaults and delegate down to the fullest overload. Most
 * methods return the Dialog or PopupWindow they opened, for the caller to dismiss. Two animation
 * entry points inflate a portrait view into a caller's container, move it toward a target with a
 * shared AnimatorSet, and remove it at the end.
 */
package com.sellelor.calendarsdk.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.adapter.ChatMsgMenuAdapter;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.listener.OnMenuClickListener;
import com.sellelor.calendarsdk.listener.OnPopWindowClickListener;
import com.sellelor.calendarsdk.view.CircleImageView;
import com.sellelor.calendarsdk.view.CustomDialog;

import java.util.List;

public class PromptUtil
{
    /** The constant TAG. */
    private static final String TAG = PromptUtil.class.getSimpleName();

    /**
     * The constructor is private and the class has only static members, so it is never
     * instantiated.
     */
    private PromptUtil()
    {

    }

    /**
     * Show alert message dialog.
     * 
     * @param title the title
     * @param msg the msg
     * @param context the context
     */
    public static void showAlertMessage(String title, String msg, Context context)
    {
        // Passes no listeners and cancelable false to the builder. With a null negative listener,
        // only the confirm button is built.
        showAlertMessage(title, msg, context, null, null, false);
    }

    /**
     * Show custom alert message dialog.
     * 
     * @param title the title
     * @param msg the msg
     * @param positiveBtnValue the positive btn value
     * @param negBtnValue the neg btn value
     * @param context the context
     * @param positiveListener the positive listener
     * @param negListener the neg listener
     * @param cancelable the cancelable
     * @return the dialog
     */
    public static Dialog showCustomAlertMessage(String title, String msg, String positiveBtnValue, String negBtnValue,
            Context context, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negListener, boolean cancelable)
    {
        // Stays null when either guard below returns early, so callers of this method must
        // null-check the result.
        CustomDialog dialog = null;

        if (context == null)
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of context is null!");
            return dialog;
        }

        // TextUtils.isEmpty is true for both null and "", so an empty message is rejected just
        // like a missing one.
        if (TextUtils.isEmpty(msg))
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of message is null!");
            return dialog;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        // A null or empty text falls back to the confirm string resource. Custom text goes through
        // the overload that also takes a color, here passed as 0.
        if (TextUtils.isEmpty(positiveBtnValue))
        {
            builder.setPositiveButton(R.string.common_confirm_btn_title, positiveListener);
        }
        else
        {
            builder.setPositiveButton(positiveBtnValue, 0, positiveListener);
        }

        // A second button exists only when its listener is non-null. For example, negBtnValue
        // "Later" with a null negListener shows no second button and the text is ignored.
        if (negListener != null)
        {
            String[] negBtnTitles;
            if (TextUtils.isEmpty(negBtnValue))
            {
                // With a listener but no text, the button uses the common cancel string, resolved
                // here through the context.
                negBtnTitles = new String[] { context.getString(R.string.common_cancel_btn_title) };
            }
            else
            {
                negBtnTitles = new String[] { negBtnValue };
            }
            DialogInterface.OnClickListener[] negListeners = new DialogInterface.OnClickListener[] { negListener };
            builder.setOtherBtns(negBtnTitles, negListeners);
        }
        else
        {
            // The casts choose the two-array setOtherBtns overload, since a bare null would fit
            // more than one signature.
            builder.setOtherBtns((String[]) null, (DialogInterface.OnClickListener[]) null);
        }

        builder.setCancelable(cancelable);

        dialog = builder.create();

        // show can throw, for example when the context's window is no longer valid. The exception
        // is logged and the created dialog is still returned.
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, "showCustomAlertMessage->exception: %s", e.getMessage());
            return dialog;
        }

        return dialog;
    }

    /**
     * Show custom alert message dialog.
     * 
     * @param title the title
     * @param msg the msg
     * @param positiveBtnValue the positive btn value
     * @param negBtnValue the first other btn value
     * @param negBtnValue2 the second other btn value
     * @param context the context
     * @param positiveListener the positive listener
     * @param negListener1 the first other btn listener
     * @param negListener2 the second other btn listener
     * @param cancelable the cancelable
     * @return the dialog
     */
    public static Dialog showCustomAlertMessage(String title, String msg, String positiveBtnValue,
            String negBtnValue, String negBtnValue2, Context context,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negListener1,
            DialogInterface.OnClickListener negListener2, boolean cancelable)
    {
        // Same flow as the single-button overload, but it always supplies two extra buttons.
        CustomDialog dialog = null;

        if (context == null)
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of context is null!");
            return dialog;
        }

        if (TextUtils.isEmpty(msg))
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of message is null!");
            return dialog;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        if (TextUtils.isEmpty(positiveBtnValue))
        {
            builder.setPositiveButton(R.string.common_confirm_btn_title, positiveListener);
        }
        else
        {
            builder.setPositiveButton(positiveBtnValue, 0, positiveListener);
        }

        // Both slots are passed as given, even when a text or listener is null, so how empty
        // entries are rendered is left to CustomDialog.
        String[] negBtnTitles = new String[] { negBtnValue, negBtnValue2 };
        DialogInterface.OnClickListener[] negListeners = new DialogInterface.OnClickListener[] { negListener1,
                negListener2 };
        builder.setOtherBtns(negBtnTitles, negListeners);

        builder.setCancelable(cancelable);

        dialog = builder.create();

        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, "showCustomAlertMessage->exception: %s", e.getMessage());
            return dialog;
        }

        return dialog;
    }

    /**
     * Shows a top-anchored dialog holding the choose, take and cancel buttons of
     * choose_avatar_dialog. All three share one listener, which must tell them apart by view id.
     * Returns null if context is null.
     */
    public static Dialog showChooseAvatarDialog(int x, int y, Context context, View.OnClickListener onClickListener)
    {
        AlertDialog dialog = null;

        if (context == null)
        {
            LogUtil.e(TAG, "showChooseAvatarDialog-> execute error, param of context is null!");
            return dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // The dialog is shown before its window attributes and content are set, because the window
        // is configured through getWindow afterwards.
        dialog.show();

        // Combined with Gravity.TOP set below, x and y act as offsets from the top-centered
        // position rather than absolute coordinates.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = x;
        lp.y = y;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.TOP);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.choose_avatar_dialog, null);

        // The screen width is read from the application's global parameter store under a string
        // key and can be null if it was never stored.
        Integer screenWidth = MyApplication.getInstance().getGlobalParams()
                .getAsInteger("global_screen_widthpx");

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is capped only when a stored width exists, is positive, and is smaller than
        // the content's current width.
        if (screenWidth != null && screenWidth > 0 && contentView.getWidth() > screenWidth)
        {
            layoutParams.width = screenWidth;
        }


        View choose = contentView.findViewById(R.id.choose_btn);
        View taken = contentView.findViewById(R.id.taken_btn);
        View cancle = contentView.findViewById(R.id.cancel_btn);

        // With a null listener the three buttons are left without click handling.
        if(onClickListener != null)
        {
            choose.setOnClickListener(onClickListener);
            taken.setOnClickListener(onClickListener);
            cancle.setOnClickListener(onClickListener);
        }

        // The content fills the window's width and wraps its height.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * Show custom alert message dialog with button colors.
     * 
     * @param title the title
     * @param msg the msg
     * @param positiveBtnValue the positive btn value
     * @param negBtnValue the neg btn value
     * @param positiveColor the positive btn color
     * @param negColor the neg btn color, used only when greater than 0
     * @param context the context
     * @param positiveListener the positive listener
     * @param negListener the neg listener
     * @param cancelable the cancelable
     * @return the dialog
     */
    public static Dialog showCustomAlertMessage(String title, String msg, String positiveBtnValue, String negBtnValue,
            int positiveColor, int negColor, Context context, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negListener, boolean cancelable)
    {
        CustomDialog dialog = null;

        if (context == null)
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of context is null!");
            return dialog;
        }

        if (TextUtils.isEmpty(msg))
        {
            LogUtil.e(TAG, "showCustomAlertMessage-> param of message is null!");
            return dialog;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        if (TextUtils.isEmpty(positiveBtnValue))
        {
            builder.setPositiveButton(R.string.common_confirm_btn_title, positiveListener);
        }
        else
        {
            // Unlike the first overload, custom positive text carries positiveColor. The default
            // confirm text path ignores the color.
            builder.setPositiveButton(positiveBtnValue, positiveColor, positiveListener);
        }

        if (negListener != null)
        {
            String[] negBtnTitles;
            int[] negBtnColors = null;

            // The colors array stays null unless negColor is positive, so 0 or a negative value
            // leaves the button at the builder's default color.
            if (negColor > 0)
            {
                negBtnColors = new int[] { negColor };
            }
            if (TextUtils.isEmpty(negBtnValue))
            {
                negBtnTitles = new String[] { context.getString(R.string.common_cancel_btn_title) };
            }
            else
            {
                negBtnTitles = new String[] { negBtnValue };
            }
            DialogInterface.OnClickListener[] negListeners = new DialogInterface.OnClickListener[] { negListener };
            builder.setOtherBtns(negBtnTitles, negBtnColors, negListeners);
        }
        else
        {
            builder.setOtherBtns((String[]) null, (DialogInterface.OnClickListener[]) null);
        }

        builder.setCancelable(cancelable);

        dialog = builder.create();
        // show is not wrapped here, so an exception from it reaches the caller, unlike the other
        // showCustomAlertMessage overloads.
        dialog.show();

        return dialog;
    }


    /**
     * Show alert message dialog.
     * 
     * @param title the title
     * @param msg the msg
     * @param context the context
     * @param positiveListener the positive listener
     * @param negListener the neg listener
     * @param cancelable the cancelable
     * @return the dialog
     */
    public static Dialog showAlertMessage(String title, String msg, Context context,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negListener,
            boolean cancelable)
    {
        // Delegates with null button texts, so both buttons use the default confirm and cancel
        // strings; the second appears only if negListener is non-null.
        return showCustomAlertMessage(title, msg, null, null, context, positiveListener, negListener, cancelable);
    }

    /**
     * Show alert message dialog with view.
     *
     * @param title the title
     * @param view the view
     * @param context the context
     * @param positiveListener the positive listener
     * @return the dialog
     */
    public static Dialog showPasteAlert(String title, View view, Context context,
            DialogInterface.OnClickListener positiveListener)
    {
        // Uses the platform AlertDialog with the caller's view as its body. Cancel has a null
        // listener, so tapping it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Equivalent to a TextUtils.isEmpty test: a null or "" title leaves the dialog without a
        // title.
        if (title != null && !"".equals(title))
        {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setPositiveButton(R.string.common_confirm_btn_title, positiveListener);
        builder.setNegativeButton(R.string.common_cancel_btn_title, null);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Show alert message dialog with view.
     *
     * @param title the title
     * @param items the items
     * @param context the context
     * @param listener the listener
     * @return the dialog
     */
    public static Dialog showMsgMenu(String title, String[] items, Context context,
            DialogInterface.OnClickListener listener)
    {
        // A plain item list in the Holo light theme. The listener receives the index of the tapped
        // entry in items.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        if (title != null && !"".equals(title))
        {
            builder.setTitle(title);
        }
        builder.setItems(items, listener);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();

        // NOTICE, this hard code may not be ok when google changed the android sdk
        // modify the title text color
        int id = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        // The title view's id is looked up by its resource name at runtime. If no view is found,
        // the null check skips the recoloring and the dialog keeps its default title color.
        TextView tvTitle = (TextView) dialog.findViewById(id);
        if (tvTitle != null)
        {
            tvTitle.setTextColor(dialog.getContext().getResources().getColor(R.color.holo_blue_light));
        }

        return dialog;
    }

    /**
     * Show alert message dialog with view.
     *
     * @param title the title
     * @param menuIdList the menuIdList
     * @param context the context
     * @param listener the listener
     * @param showTitle the showTitle
     * @return the dialog
     */
    public static Dialog showMsgMenu(String title, List<Integer> menuIdList, Context context,
            OnMenuClickListener listener, boolean showTitle)
    {
        // Passes a null extra list and lets the next overload read the screen width.
        return showMsgMenu(title, menuIdList, null, context, listener, showTitle);
    }


    /**
     * Show alert message dialog with view.
     *
     *
     * @param title the title
     * @param menuIdList the menuIdList
     * @param context the context
     * @param listener the listener
     * @param showTitle the showTitle
     * @return the dialog
     */
    public static Dialog showMsgMenu(String title, List<Integer> menuIdList, List<String> menuExtraList, Context context,
            OnMenuClickListener listener, boolean showTitle)
    {
        // Supplies the screen width in pixels from the context's display metrics as the cap for
        // the menu width.
        return showMsgMenu(title, menuIdList, menuExtraList, context, listener, showTitle, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Show alert message dialog with view.
     *
     *
     * @param title the title
     * @param menuIdList the menuIdList
     * @param context the context
     * @param listener the listener
     * @param showTitle the showTitle
     * @return the dialog
     */
    public static Dialog showMsgMenu(String title, List<Integer> menuIdList, List<String> menuExtraList, Context context,
            OnMenuClickListener listener, boolean showTitle, int screenWidth)
    {
        AlertDialog dialog = null;

        // Returns null without showing anything when there is no context.
        if (context == null)
        {
            LogUtil.e(TAG, "showMsgMenu-> execute error, param of context is null!");
            return dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        builder.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.chat_msg_menu_dialog, null);

        // The title row in chat_msg_menu_dialog is made visible only when requested. Its first
        // child is cast to a TextView to receive the title.
        if(showTitle)
        {
            LinearLayout titleLayout = (LinearLayout) contentView.findViewById(R.id.menu_title_ll);
            titleLayout.setVisibility(View.VISIBLE);

            TextView titleView = (TextView) titleLayout.getChildAt(0);
            titleView.setText(title);
        }

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Caps the content width only when a positive screen width is given and the content is
        // wider than it.
        if (screenWidth > 0 && contentView.getWidth() > screenWidth)
        {
            layoutParams.width = screenWidth;
        }

        // The adapter receives the dialog, both lists and the listener. How a tapped row reports
        // back and whether it closes the dialog is up to the adapter.
        ChatMsgMenuAdapter adapter = new ChatMsgMenuAdapter(context, dialog, menuIdList, menuExtraList, listener);
        ListView menuListView = (ListView) contentView.findViewById(R.id.msg_menu_list);
        menuListView.setAdapter(adapter);

        // The dialog is shown before setContentView, so the call below replaces the content of the
        // window that is already visible.
        dialog.show();


        // The height is 60 dp per row plus 10 dp, and a visible title counts as one row. For
        // example, showTitle true with 3 ids gives (1+3)*60+10 = 250 dp, converted to pixels.
        // Without an id list, the row count comes from menuExtraList.
        if(menuIdList != null)
        {
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DeviceUtil.convertDipToPx(context,  ((showTitle ? 1 : 0) + menuIdList.size()) * 60+10)));
        }
        else
        {
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DeviceUtil.convertDipToPx(context,  ((showTitle ? 1 : 0) + menuExtraList.size()) * 60+10)));
        }

        return dialog;
    }

    /**
     * Show progress message dialog.
     * 
     * @param msg the msg
     * @param context the context
     * @param cancelListener the cancel listener
     * @return the dialog
     */
    public static Dialog showProgressMessage(String msg, Context context, DialogInterface.OnCancelListener cancelListener)
    {
        AlertDialog dialog = null;

        // Returns null without showing anything when there is no context.
        if (context == null)
        {
            LogUtil.e(TAG, "showProgressMessage-> execute error, param of context is null!");
            return dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.show();

        // The window size comes from the DialogWidth and DialogHeight dimensions. It is applied
        // after show because the window's layout is set once the dialog is displayed.
        dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.DialogWidth),
                (int) context.getResources().getDimension(R.dimen.DialogHeight));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // An alpha of 0.6 makes the whole dialog window, content included, partly transparent.
        lp.alpha = 0.6f;
        dialog.getWindow().setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.common_progress_dialog, null);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Caps the content at 70% of the screen width. For example, with a 1080 px screen the cap
        // is 756 px.
        if (screenWidth > 0 && contentView.getWidth() > screenWidth * 0.7)
        {
            layoutParams.width = (int) (screenWidth * 0.7);
        }

        ImageView progressImg = (ImageView) contentView.findViewById(R.id.common_progress_bar);
        TextView msgView = (TextView) contentView.findViewById(R.id.common_progress_msg);
        // The cast requires the progress image's background to be an AnimationDrawable, otherwise
        // a ClassCastException is thrown here.
        AnimationDrawable frameAnim = (AnimationDrawable) progressImg.getBackground();

        msgView.setText(msg);

        dialog.setContentView(contentView);

        // This dismiss listener only logs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                LogUtil.d(TAG, "onDismiss-> progress dialog dismiss");
            }
        });

        // The dialog is cancelable only when a cancel listener is supplied. Without one, back and
        // outside touches cannot close it, and the caller must dismiss the returned dialog.
        if (cancelListener != null)
        {
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cancelListener);
        }
        else
        {
            dialog.setCancelable(false);
        }

        // The frame animation starts only after the content and listeners are in place.
        frameAnim.start();

        return dialog;
    }

    /**
     * Show toast message.
     * 
     * @param context the context
     * @param msg the msg
     * @param isLong the is long
     */
    public static void showToastMessage(Context context, String msg, boolean isLong)
    {
        // isLong chooses between the platform's long and short toast durations.
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Create progress dialog.
     * 
     * @param context the context
     * @return the progress dialog
     */
    public static ProgressDialog createProgressDialog(Context context)
    {
        // The returned dialog is not shown. It cannot be canceled by the user and has a maximum of
        // 100, so progress can be set as a percentage.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMax(100);
        return dialog;
    }

    public static void alertMessage(View anchor, CharSequence msg)
    {
        // A resId of 0 means no icon, because the next overload draws an icon only for a positive
        // id.
        alertMessage(anchor, msg, 0);
    }

    /**
     * 弹出提示框
     */
    public static void alertMessage(View anchor, CharSequence msg, int resId)
    {
        // The alert_message layout's root is cast to RelativeLayout, and its first child is cast
        // to the TextView that holds the message.
        RelativeLayout parent = (RelativeLayout) LayoutInflater.from(anchor.getContext()).inflate(
                R.layout.alert_message, null);
        final TextView popMsg = (TextView) parent.getChildAt(0);
        popMsg.setText(msg);
        if (resId > 0)
        {
            // The drawable is placed to the left of the text at its intrinsic size.
            popMsg.setCompoundDrawablesWithIntrinsicBounds(anchor.getContext().getResources().getDrawable(resId), null,
                    null, null);
        }
        // The message stays hidden until the popup has been placed, then becomes visible just as
        // the slide-in starts.
        popMsg.setVisibility(View.GONE);

        final PopupWindow popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(0);
        // An empty BitmapDrawable background is set on the popup. The popup is full width, wraps
        // its height and has no window animation, since the slide is done on the text view.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        try
        {
            popupWindow.showAsDropDown(anchor);
            // The slide distance is 35 dp. The enter animation moves the text from -height to its
            // place over 500 ms.
            final int height = DimenUtil.dp2px(anchor.getContext(), 35);
            popupWindow.update();

            TranslateAnimation enter = new TranslateAnimation(0, 0, -height, 0);
            enter.setDuration(500);
            popMsg.setVisibility(View.VISIBLE);
            popMsg.startAnimation(enter);

            // After 3000 ms the text slides back up over 500 ms, and the popup is dismissed when
            // that ends. Roughly 3.5 s pass from showing to dismissal.
            popMsg.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    TranslateAnimation out = new TranslateAnimation(0, 0, 0, -height);
                    out.setDuration(500);
                    out.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // The popup may already be gone by the time the exit animation ends,
                            // so it is dismissed only if it is still showing.
                            if (popupWindow != null && popupWindow.isShowing())
                            {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    popMsg.startAnimation(out);
                }
            }, 3000);
        }
        catch (Exception e)
        {
            // Any failure from showing the popup, such as an anchor that is not attached, is
            // printed and swallowed, and no popup appears.
            e.printStackTrace();
        }
    }

    public static void showSelectedContacterAnim(final ViewGroup container, final View anchor, final TextView bigView, final String showCount, Contacter contacter, boolean showPosition, final int x, final int y, final int off)
    {
        // Inflates the shared portrait layout to act as a flying copy of the selected contact.
        final ViewGroup parent = (ViewGroup) LayoutInflater.from(anchor.getContext()).inflate(R.layout.portrait, null);

        CircleImageView iconIV = (CircleImageView) parent.findViewById(R.id.common_portrait_iv);
        TextView nameTV = (TextView) parent.findViewById(R.id.contact_add_item_name_tv);
        // The position line is filled only when requested. Otherwise the layout's default for that
        // text view stays.
        if(showPosition)
        {
            TextView positionTV = (TextView) parent.findViewById(R.id.contact_add_item_post_tv);
            positionTV.setText(contacter.position);
        }
        nameTV.setText(contacter.realName);
        AvatarUtil.setContacterAvatar(iconIV, null, contacter.avatarUrl);

        // The view is added to the caller's container and placed at (x, y) before showAnim moves
        // it.
        container.addView(parent);
        parent.setX(x);
        parent.setY(y);

        showAnim(container, anchor, bigView, parent, showCount, x, y, off);
    }

    public static void showSelectedOrgAnim(final ViewGroup container, final View anchor, final TextView bigView, final String showCount, Department department, final int x, final int y, final int off)
    {
        final ViewGroup parent = (ViewGroup) LayoutInflater.from(anchor.getContext()).inflate(R.layout.portrait, null);

        CircleImageView iconIV = (CircleImageView) parent.findViewById(R.id.common_portrait_iv);
        // Departments have no avatar, so the portrait image is hidden and only the department name
        // shows.
        iconIV.setVisibility(View.GONE);
        TextView nameTV = (TextView) parent.findViewById(R.id.contact_add_item_name_tv);
        nameTV.setText(department.deptName);

        container.addView(parent);
        parent.setX(x);
        parent.setY(y);

        showAnim(container, anchor, bigView, parent, showCount, x, y, off);
    }

    private static void showAnim(final ViewGroup container, final View anchor, final TextView bigView, final ViewGroup parent, final String showCount, final int x, final int y, final int off)
    {
        // The step size is 30 dp in pixels. It sets both the upward hop and, at two thirds, the
        // leftward hop.
        final int width = DimenUtil.dp2px(anchor.getContext(), 30);

        // fly up
        ValueAnimator anim1 = ValueAnimator.ofFloat(y, y - width);
        // setTarget on a plain ValueAnimator does not move the view. Each update listener below
        // applies the animated value to the view itself.
        anim1.setTarget(parent);
        anim1.setDuration(150);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                parent.setTranslationY((Float) animation.getAnimatedValue());
            }
        });

        // fly left
        ValueAnimator anim2 = ValueAnimator.ofFloat(x, x - width * 2 / 3);
        anim2.setTarget(parent);
        anim2.setDuration(150);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                parent.setTranslationX((Float) animation.getAnimatedValue());
            }
        });

        // fly to the target position, then remove the view
        int tempY = y - width;
        // The duration of the final flight is one third of the vertical distance in pixels, about
        // 3 px per ms. For example, with y 300, width 90 and off 1200, tempY is 210 and offset is
        // 330 ms.
        int offset = (off - tempY) / 3;
        // Moves translationY from the end of the upward hop to off, the caller's target position.
        ValueAnimator anim3 = ValueAnimator.ofFloat(tempY, off);
        anim3.setTarget(parent);
        anim3.setDuration(offset);
        anim3.setInterpolator(new LinearInterpolator());
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                parent.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        anim3.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Removing the copy when the flight ends returns the container to its previous
                // children.
                container.removeView(parent);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });

        // alpha
        ValueAnimator anim4 = ValueAnimator.ofFloat(1f, 0f);
        anim4.setTarget(parent);
        // A 30 ms fade that takes the flying copy from fully opaque to invisible.
        anim4.setDuration(30);
        anim4.setInterpolator(new LinearInterpolator());
        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                parent.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        // pulse the count view
        ValueAnimator anim5 = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        // Scales the count view up to 1.5 and back to 1 over 300 ms.
        anim5.setTarget(bigView);
        anim5.setDuration(300);
        anim5.setInterpolator(new LinearInterpolator());
        anim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                bigView.setScaleX((Float) animation.getAnimatedValue());
                bigView.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        anim5.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // The new count text is set when the pulse starts, so the number changes as the
                // view grows.
                bigView.setText(showCount);
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {

            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // The up and left hops run together from 0 to 150 ms.
        animSet.play(anim1).with(anim2);
        // after(150) adds a 150 ms delay from the start of the set, so the flight starts after
        // both the left hop and that delay, at 150 ms. In the example above it runs from 150 to
        // 480 ms.
        animSet.play(anim3).after(anim2).after(150);
        // The fade and the pulse wait for the left hop and for offset + 70 ms. With offset 330
        // both start at 400 ms, so the fade ends at 430 ms, before the flight ends and the view is
        // removed.
        animSet.play(anim4).after(anim2).after(offset + 70);
        animSet.play(anim5).after(anim2).after(offset + 70);
        animSet.start();
    }
    /**
     * 弹出进度框
     */
    public static PopupWindow showProgressMsg(Activity context, String msg)
    {
        // Uses the activity's decor view as the parent, so the spinner is centered over the whole
        // window.
        return showProgressMsg(context, context.getWindow().getDecorView(), msg);
    }

    public static PopupWindow showProgressMsg(Context context, View parent, String msg)
    {
        // Inflates the same progress layout as showProgressMessage and makes the whole content 80%
        // opaque.
        View inflater = LayoutInflater.from(context).inflate(R.layout.common_progress_dialog, null);
        inflater.setAlpha(0.8f);
        // The popup is a 120 dp square, touchable and outside-touchable, with an empty
        // BitmapDrawable background.
        int width = DimenUtil.dp2px(context, 120);
        PopupWindow popupWindow = new PopupWindow(inflater, width, width);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ImageView progressImg = (ImageView) inflater.findViewById(R.id.common_progress_bar);
        TextView msgView = (TextView) inflater.findViewById(R.id.common_progress_msg);
        // The cast requires the progress image's background to be an AnimationDrawable.
        AnimationDrawable frameAnim = (AnimationDrawable) progressImg.getBackground();

        msgView.setText(msg);

        frameAnim.start();

        // The popup is centered in the parent's window. The caller must dismiss the returned
        // popup.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    /**
     * 弹出显示操作结果对话框
     */
    public static void showProgressResult(Context context, String message, int res,
                                          DialogInterface.OnDismissListener listener)
    {
        // Logs and returns without showing anything when there is no context.
        if (context == null)
        {
            LogUtil.e(TAG, "showProgressResult->param of context is null");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.common_alert_dialog, null);
        ImageView resultImg = (ImageView) contentView.findViewById(R.id.common_alert_iv);
        TextView msgView = (TextView) contentView.findViewById(R.id.common_alert_msg);

        // The screen width is read from the global parameter store and may be null.
        Integer screenWidth = MyApplication.getInstance().getGlobalParams()
                .getAsInteger("global_screen_widthpx");

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (screenWidth != null && screenWidth > 0 && contentView.getWidth() > screenWidth * 0.07)
        {
            layoutParams.width = (int) (screenWidth * 0.7);
        }

        // res 0 means success: an ok icon shown for 500 ms. Any other value shows the error icon
        // for 2000 ms.
        final int showTime;
        if (res == 0)
        {
            showTime = 500;
            resultImg.setBackgroundResource(R.mipmap.dialog_icon_ok);
        }
        else
        {
            showTime = 2000;
            resultImg.setBackgroundResource(R.mipmap.dialog_icon_error);
        }

        // The switch sets the icon again. 0 gives ok, and other values give error; for -1 no case
        // sets an icon, so the error icon chosen above stays.
        switch(res){
            case 0:
                // success
                resultImg.setBackgroundResource(R.mipmap.dialog_icon_ok);
                break;
            case -1:
                // unknown error
                break;
            default:
                resultImg.setBackgroundResource(R.mipmap.dialog_icon_error);
                break;
        }

        msgView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();

        try
        {
            // The dialog is shown before sizing. If show throws, the method logs and returns
            // before any dismissal is scheduled.
            dialog.show();
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "showProgressResult->exception: %s", e.getMessage());
            return;
        }


        // Sized from the DialogWidth and DialogHeight dimensions, and made 60% opaque, like
        // showProgressMessage.
        dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.DialogWidth),
                (int) context.getResources().getDimension(R.dimen.DialogHeight));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.6f;
        dialog.getWindow().setAttributes(lp);

        dialog.setContentView(contentView);

        // Closing is handed to TimerUtil with showTime as the delay. Dismiss is wrapped because
        // the dialog's window may be gone when the task runs.
        TimerUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, showTime);

        // The listener is attached after the timer is scheduled, so it also hears the automatic
        // dismissal as long as that fires later.
        if(listener != null)
        {
            dialog.setOnDismissListener(listener);
        }

        dialog.show();
    }

    /**
     * 弹出显示操作结果对话框
     */
    public static void showProgressResult(Context context, String message, boolean success,
            DialogInterface.OnDismissListener listener)
    {
        // Logs and returns without showing anything when there is no context.
        if (context == null)
        {
            LogUtil.e(TAG, "showProgressResult->param of context is null");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.common_alert_dialog, null);
        ImageView resultImg = (ImageView) contentView.findViewById(R.id.common_alert_iv);
        TextView msgView = (TextView) contentView.findViewById(R.id.common_alert_msg);

        final int showTime;
        // Success shows the ok icon for 500 ms; failure shows the error icon for 2000 ms.
        if (success)
        {
            showTime = 500;
            resultImg.setBackgroundResource(R.mipmap.dialog_icon_ok);
        }
        else
        {
            showTime = 2000;
            resultImg.setBackgroundResource(R.mipmap.dialog_icon_error);
        }

        msgView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();

        try
        {
            // If show throws, the method logs and returns before any dismissal is scheduled.
            dialog.show();
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "showProgressResult->exception: %s", e.getMessage());
            return;
        }

        // Unlike the int overload, the window is a fixed 120 dp square at 80% opacity rather than
        // using the dialog dimensions.
        int dialogSize = DeviceUtil.dip2px(context, 120.0f);
        dialog.getWindow().setLayout(dialogSize, dialogSize);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.8f;
        dialog.getWindow().setAttributes(lp);

        dialog.setContentView(contentView);

        // The same delayed dismissal as the int overload, with showTime as the TimerUtil delay.
        TimerUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, showTime);

        if(listener != null)
        {
            dialog.setOnDismissListener(listener);
        }

        dialog.show();
    }

    /**
     * Show a dialog that copies the given text to the clipboard on confirm.
     * @param context the context
     * @param copyInfomation the text to copy
     */
    public static void showCopyDialog(final Context context, String title, String message, final String copyInfomation)
    {
        // Built on showAlertMessage with cancelable true. Confirm copies the text and shows a
        // short toast.
        showAlertMessage(title, message,
                context, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        DeviceUtil.copyTextToClipboard(context, copyInfomation);
                        showToastMessage(context, context.getString(R.string.common_copy_success_msg), false);
                    }
                }, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {

                    }
                }, true);
    }

    /**
     * Input dialog
     * @param context the context
     * @param anchor the view the popup is shown over
     * @param title the title, kept from the layout when null
     * @param listener receives the trimmed input on confirm
     * @return the popup window
     */
    public static PopupWindow showPassWordDialog(final Context context, View anchor, String title, final OnPopWindowClickListener<String> listener)
    {
        // Inflates edittext_popwindow into a popup that wraps its content.
        View inflater = LayoutInflater.from(context).inflate(R.layout.edittext_popwindow, null);
        final PopupWindow pop = new PopupWindow(inflater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take keyboard input. Outside touches are not enabled for the
        // popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);

        View cancle = inflater.findViewById(R.id.cancle);
        View confim = inflater.findViewById(R.id.confim);
        final EditText edittext = (EditText) inflater.findViewById(R.id.edittext);
        TextView titleTV = (TextView) inflater.findViewById(R.id.title);

        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Neither button dismisses the popup itself. Both hand it to the listener, which
                // decides whether to close it, and with a null listener the buttons do nothing.
                if (listener != null)
                {
                    listener.onCancle(pop);
                }
            }
        });

        confim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // The input is trimmed before it is passed on. For example, "  abc " arrives
                    // as "abc", and only spaces arrive as "".
                    listener.onConfirm(pop, edittext.getText().toString().trim());
                }
            }
        });

        // A null title keeps whatever text the layout gives the title view.
        if(title != null)
        {
            titleTV.setText(title);
        }

        // The popup is centered in the anchor's window, and the caller gets it back to dismiss
        // later.
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        return pop;
    }
}
