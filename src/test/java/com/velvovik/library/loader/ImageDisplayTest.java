package com.velvovik.library.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.imageutils.ImageFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ImageDisplayTest {

    public static class HostActivity extends BaseActionBarActivity {
        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            setThemeSpecial(R.style.Theme_ToolBarActivity);
            super.onCreate(savedInstanceState);
        }
    }

    private HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();
    private byte[] mPng;

    @Before
    public void setUp() throws IOException {
        // A 64x64 image made in memory. Its width is how waitForBitmap tells a loaded image from
        // the 48x48 defaults.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        mPng = out.toByteArray();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Counting requests lets the test prove that cached loads never reach the server.
                mRequests.incrementAndGet();
                exchange.sendResponseHeaders(200, mPng.length);
                OutputStream body = exchange.getResponseBody();
                body.write(mPng);
                body.close();
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Polls for up to 10 s in 20 ms steps, idling the main looper each turn so results posted by
     * loader threads reach the view. Gives null on timeout.
     */
    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            // 64x64 是服务端图片,区别于48x48的默认图
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void fetcherCachesInMemoryAndOnDisk() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/thumb/a.png";

        ImageFetcher fetcher = activity.getNewImageFetcher();
        fetcher.setDefaultSourceId(R.drawable.ic_audio_pause, R.drawable.ic_audio_play, R.drawable.ic_gallery_default);
        ImageView first = new ImageView(activity);
        // With tag 0 the view shows the third id given to setDefaultSourceId while loading, as the
        // next assertion checks.
        first.setTag(0);
        fetcher.loadImage(url, first, false);
        // 加载中先显示tag对应的默认图
        assertEquals(R.drawable.ic_gallery_default, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertNotNull(waitForBitmap(first));
        assertEquals(1, mRequests.get());
        File diskCache = fetcher.getImageCache().getDiskCacheDir();
        // One download leaves exactly one file in the disk cache.
        assertEquals(1, diskCache.list().length);

        // 内存缓存:同步显示,不再请求
        ImageView second = new ImageView(activity);
        fetcher.loadImage(url, second, false);
        // Checked straight after loadImage with no idling, so a memory-cache hit must be set
        // synchronously.
        assertTrue(second.getDrawable() instanceof BitmapDrawable);

        // activity 销毁时关闭缓存;新的fetcher从磁盘缓存读取,不再请求
        controller.pause().stop().destroy();
        HostActivity next = Robolectric.buildActivity(HostActivity.class).setup().get();
        ImageView third = new ImageView(next);
        next.getNewImageFetcher().loadImage(url, third, false);
        assertNotNull(waitForBitmap(third));
        assertEquals(1, mRequests.get());
    }

    /**
     * Glide 淡入时是默认图到图片的 TransitionDrawable
     */
    private static Drawable loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Layer 1 of the transition is the loaded image; layer 0 is the default it fades from.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    @Test
    public void glideShowsLocalImageOrDefault() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout holder = (FrameLayout) activity.findViewById(R.id.view_holder);
        ImageView missing = new ImageView(activity);
        ImageView shown = new ImageView(activity);
        // Both views are attached with the same 48x48 size that is passed to displayImage.
        holder.addView(missing, new FrameLayout.LayoutParams(48, 48));
        holder.addView(shown, new FrameLayout.LayoutParams(48, 48));
        File file = File.createTempFile("img", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(mPng);
        out.close();

        ImageLoader loader = new GlideImageLoader();
        loader.displayImage(activity, "/no/such/file.png", missing, 48, 48, 1);
        loader.displayImage(activity, file.getAbsolutePath(), shown, 48, 48, 2);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for Glide's result, idling the main looper so its callbacks run.
        while (!(loaded(shown) instanceof GlideDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(loaded(shown) instanceof GlideDrawable);
        // A path that does not exist ends on the default gallery image.
        assertEquals(R.drawable.ic_gallery_default, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
