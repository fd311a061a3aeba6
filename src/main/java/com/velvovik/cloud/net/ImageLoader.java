/*
 * Fills an ImageView with a picture for anything implementing ImageLoadAble: dialogs, libraries,
 * files and members. loadImage branches on the avatar type and, for dialogs, on the dialog type
 * string. It then hands off to bundled drawables through Picasso, to loadImageWithUrl, to
 * loadAvatarWithUrl, or to MultiImageLoader for multi-member dialogs. Member avatars take one of
 * two paths, chosen by the shared mImageFetcher field. With a fetcher set through setImageFetcher,
 * they come from it by numeric out id on an AsyncTask; otherwise Picasso loads the avatar URL over
 * a drawn-initials placeholder.
 */
package com.velvovik.cloud.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogFileData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.data.LetterDefaultLoadAble;
import com.velvovik.library.imageutils.IImage;
import com.velvovik.library.imageutils.IImageCallback;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;
import com.velvovik.library.views.CircleTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {
    /**
     * When non-null, loadAvatarWithUrl uses this fetcher instead of Picasso. It is read on each
     * call, so setting it affects every later avatar load.
     */
    public IImage mImageFetcher;

    public static ImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null data returns without touching the view. Every branch that draws here casts imageView
     * to ImageView, so a view of another kind fails with a ClassCastException; only the multi
     * branch passes the View on as it is.
     */
    public void loadImage(Context context, ImageLoadAble data, View imageView) {

        if (data == null) {
            return;
        }

        if (data.getAvatarType().equals(ImageLoadAble.ImageType.DIALOG)) {

            // DIALOG data is cast to DialogData. The type strings global, sys, notice, link and
            // remind each map to one fixed icon, and any unlisted type reaches the final fallback.
            DialogData dialogData = (DialogData) data;

            if (dialogData.getType().equals("global")) {

                Picasso.with(context).load(R.drawable.yk_dialog_ic_global).into((ImageView) imageView);

            } else if (dialogData.getType().equals("sys")) {

                Picasso.with(context).load(R.drawable.yk_dialog_ic_sys).into((ImageView) imageView);


            } else if (dialogData.getType().equals("notice")) {

                Picasso.with(context).load(R.drawable.yk_dialog_ic_notice).into((ImageView) imageView);


            } else if (dialogData.getType().equals("link")) {

                Picasso.with(context).load(R.drawable.yk_dialog_ic_link).into((ImageView) imageView);


            } else if (dialogData.getType().equals("remind")) {

                Picasso.with(context).load(R.drawable.yk_dialog_ic_remind).into((ImageView) imageView);


            } else if (dialogData.getType().equals("discuss")) {
                ((ImageView) imageView).setBackgroundResource(0);
                // Clearing the background removes any member_bg colour that loadAvatarWithUrl set
                // earlier on the same view. A first file whose getDir() is 1 gets the folder icon;
                // otherwise the icon comes from the extension of the dialog's name.
                ArrayList<DialogFileData> files = dialogData.getFiles();
                if (files != null && files.size() > 0 && files.get(0).getDir() == 1) {
                    Picasso.with(context).load(R.drawable.yk_ic_dir).into((ImageView) imageView);
                } else {
                    Picasso.with(context).load(UtilFile.getExtensionIcon(context, dialogData.getName())).into
                            ((ImageView) imageView);
                }

            } else if (dialogData.getType().equals("multi")) {

                ArrayList<DialogMemberData> memberDatas = dialogData.getMemberList();
                ArrayList<LetterDefaultLoadAble> avatars = new ArrayList<LetterDefaultLoadAble>();
                // Only the first four members are drawn. For example, seven members give avatars
                // for indexes 0 to 3, and two members give two.
                for (int i = 0, length = Math.min(memberDatas.size(), 4); i < length; i++) {
                    avatars.add(memberDatas.get(i));
                }
                MultiImageLoader.getInstance().loadBitmap(context, avatars, imageView);

            } else if (dialogData.getType().equals("private")) {
                // Shows the first member whose id differs from YKHttpEngine's member id. If the
                // list is empty or every member matches, the view is left unchanged.
                for (DialogMemberData dialogMemberData : dialogData.getMemberList()) {
                    if (dialogMemberData.getMemberId() != YKHttpEngine.getInstance().getMemberId()) {
                        loadAvatarWithUrl(context, dialogMemberData, (ImageView) imageView);
                        return;
                    }
                }
            } else if (dialogData.getType().equals("send")) {
                // The member id is the text before the first "&" in the creator string; for
                // example, "42&abc" yields member 42. Only that id is set on the new
                // DialogMemberData, so its name and avatar URL are whatever a fresh instance
                // returns.
                int memberId = Integer.parseInt(dialogData.getCreator().split("&")[0]);
                DialogMemberData data_one = new DialogMemberData();
                data_one.setMemberId(memberId);
                loadAvatarWithUrl(context, data_one, (ImageView) imageView);
            } else {

                // Any other dialog type uses the dialog's own avatar URL, circle-cropped. The
                // cloud icon serves as placeholder and on error, or alone when the URL is empty.
                if (TextUtils.isEmpty(((DialogData) data).getAvatar())) {
                    Picasso.with(context).load(R.drawable.ic_cloud_default).into((ImageView) imageView);
                } else {
                    Picasso.with(context).load(((DialogData) data).getAvatar()).error(R.drawable
                            .ic_cloud_default).placeholder(R.drawable
                            .ic_cloud_default).transform(new CircleTransform(context)).into((ImageView) imageView);
                }
            }

        } else {
            // Only LIBRARY, FILE and MEMBER are handled here; SYS or any other type leaves the
            // view as it is. MEMBER data must also implement LetterDefaultLoadAble or the cast
            // fails.
            switch (data.getAvatarType()) {
                case LIBRARY:
                case FILE:
                    loadImageWithUrl(context, data.getAvatarType(), data.getAvatarUrl(), (ImageView) imageView);
                    break;
                case MEMBER:
                    loadAvatarWithUrl(context, (LetterDefaultLoadAble) data, (ImageView) imageView);
                    break;
            }
        }
    }

    /**
     * Each type has its own fallback drawable. It serves as placeholder, as error image, and as
     * the whole result when url is null or empty. Only LIBRARY images are circle-cropped, and a
     * type other than LIBRARY, FILE or SYS loads nothing.
     */
    public void loadImageWithUrl(Context context, ImageLoadAble.ImageType type, String url, ImageView imageView) {

        if (type.equals(ImageLoadAble.ImageType.LIBRARY)) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url)
                        .error(R.drawable.ic_cloud_default).placeholder(R.drawable.ic_cloud_default)
                        .transform(new CircleTransform(context)).into(imageView);
            } else {
                Picasso.with(context).load(R.drawable.ic_cloud_default).into(imageView);
            }
        } else if (type.equals(ImageLoadAble.ImageType.FILE)) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url)
                        .error(R.drawable.ic_img).placeholder(R.drawable.ic_img)
                        .into(imageView);
            } else {
                Picasso.with(context).load(R.drawable.ic_img).into(imageView);
            }
        } else if (type.equals(ImageLoadAble.ImageType.SYS)) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url)
                        .error(R.drawable.yk_dialog_message_sys_img_holder).placeholder(R.drawable
                        .yk_dialog_message_sys_img_holder).into(imageView);
            } else {
                Picasso.with(context).load(R.drawable.yk_dialog_message_sys_img_holder).into(imageView);
            }
        }

    }

    public void loadAvatarWithUrl(Context context, LetterDefaultLoadAble data, ImageView
            view) {

        if (mImageFetcher != null) {

            // A non-numeric out id is logged and left at 0, so the fetcher is still asked for id
            // 0.
            int outId = 0;
            try {
                outId = Integer.parseInt(data.getOutId());
            } catch (NumberFormatException e) {
                DebugFlag.logUI(ImageLoader.class.getSimpleName(), "image loader outId:" + e.getMessage());
            }

            // onPreExecute shows the person icon at once on the UI thread, and the fetch is
            // started in doInBackground. Results return through publishProgress to
            // onProgressUpdate, also on the UI thread, where they are rounded and set on the view.
            new AsyncTask<Integer, Bitmap, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    view.setImageResource(R.drawable.person);
                }

                @Override
                protected Void doInBackground(Integer... params) {
                    final int outId = params[0];
                    mImageFetcher.getImageWithBitmap(outId, new IImageCallback() {
                        @Override
                        public void callBack(Bitmap bitmap, int outId_in) {
                            // Bitmaps reported for any other id are dropped, so only the requested
                            // avatar can reach this view.
                            if (outId_in == outId) {
                                publishProgress(bitmap);
                            }
                        }
                    });

                    return null;
                }

                @Override
                protected void onProgressUpdate(Bitmap... values) {
                    super.onProgressUpdate(values);
                    // A null bitmap keeps the person icon from onPreExecute.
                    if (values[0] != null) {
                        view.setImageBitmap(Util.makeRoundBitmap(values[0], GKApplication.getInstance(), false));
                    }
                }
            }.execute(outId);
        } else {
            Bitmap mBmp;
            String name = data.getName();
            // Shortens the name to the text drawn as the placeholder.
            if (!TextUtils.isEmpty(name)) {
                if (Util.isContainChineseCharacter(name)) {
                    name = Util.replaceNumOrEnglish(name);
                    // The greedy first group makes group 2 the text after the last space that has
                    // text following it. With such a space, only that trailing word is kept.
                    // Without one, a name longer than two characters keeps its last two.
                    Pattern pattern = Pattern.compile("(.+) (.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find()) {
                        name = matcher.group(2);
                    } else {
                        if (name.length() <= 2) {

                        } else {
                            int length = name.length();
                            name = name.substring(length - 2, name.length());
                        }
                    }
                } else {
                    Pattern pattern = Pattern.compile("(.+) (.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find()) {
                        // Takes the first letter of the parts before and after the last space; for
                        // example, "Anna Maria Lee" gives "AL". "Bob", with no space, gives "Bo".
                        name = matcher.group(1).substring(0, 1) + matcher.group(2).substring(0, 1);
                    } else {
                        if (name.length() <= 2) {

                        } else {
                            name = name.substring(0, 2);
                        }
                    }
                }
                mBmp = Util.drawTextToBitmap(context, R.drawable.ic_transparent, name, context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.text_medium));
            } else {
                // A null or empty name falls back to the plain person drawable.
                mBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.person);
            }
            // The member id modulo 5 picks a background drawable by name, resolved at run time
            // through getIdentifier. For example, id 12 gives member_bg_2.
            int num = data.getMemberId() % 5;
            Drawable defaultAvatar = new BitmapDrawable(context.getResources(), mBmp);
            // Online, NO_CACHE makes Picasso skip its disk cache and fetch from the network;
            // offline, a cached copy may be used. In both cases the drawn bitmap is the
            // placeholder and the error image.
            if (Util.isNetworkAvailableEx()) {
                Picasso.with(context).load(data.getAvatarUrl()).error(defaultAvatar).networkPolicy
                        (NetworkPolicy.NO_CACHE).placeholder
                        (defaultAvatar).transform(new CircleTransform(context)).into(view);
            } else {
                Picasso.with(context).load(data.getAvatarUrl()).error(defaultAvatar).placeholder
                        (defaultAvatar).transform(new CircleTransform(context)).into(view);
            }

            view.setBackgroundResource(context.getResources()
                    .getIdentifier("member_bg_" + num, "drawable", context.getPackageName()));
        }
    }

    public void setImageFetcher(IImage fetcher) {
        this.mImageFetcher = fetcher;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so every caller shares
     * one ImageLoader and its mImageFetcher.
     */
    private static class SingletonHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }
}
