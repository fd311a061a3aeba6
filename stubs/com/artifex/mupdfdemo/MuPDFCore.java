// Stand-in for MuPDF's document core (a native renderer, on no registry). It reads a PDF's page
// tree as text: the number of pages and each page's MediaBox. drawPage paints the page white
// (no rendering of the content).
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole file as Latin-1 text and records one size per "/Type /Page" match: that page's
 * own MediaBox, else the file's first MediaBox, else 612 by 792.
 */
public class MuPDFCore {

    /** Lets a running draw be aborted (nothing to abort here). */
    public class Cookie {
        public void abort() {
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final ArrayList<PointF> mPageSizes = new ArrayList<PointF>();

    public MuPDFCore(Context context, String filename) throws Exception {
        File file = new File(filename);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        String text = new String(bytes, "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new Exception("not a PDF document");
        }
        PointF defaultSize = new PointF(612, 792);
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            defaultSize = size(box);
        }
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            // The page's own MediaBox, when its dictionary (up to the next "endobj") has one.
            int end = text.indexOf("endobj", page.end());
            String dict = text.substring(page.end(), end < 0 ? text.length() : end);
            Matcher own = MEDIA_BOX.matcher(dict);
            mPageSizes.add(own.find() ? size(own) : defaultSize);
        }
    }

    private static PointF size(Matcher m) {
        float x0 = Float.parseFloat(m.group(1));
        float y0 = Float.parseFloat(m.group(2));
        float x1 = Float.parseFloat(m.group(3));
        float y1 = Float.parseFloat(m.group(4));
        return new PointF(Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public int countPages() {
        return mPageSizes.size();
    }

    public PointF getPageSize(int page) {
        return page >= 0 && page < mPageSizes.size() ? mPageSizes.get(page) : new PointF(0, 0);
    }

    /**
     * Page, size, patch and cookie are ignored and the whole bitmap is erased, unlike MuPDF, which
     * draws the requested patch of the page.
     */
    public void drawPage(Bitmap bitmap, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
                         Cookie cookie) {
        bitmap.eraseColor(Color.WHITE);
    }

    /** Closes the document: its pages are dropped. */
    public void onDestroy() {
        mPageSizes.clear();
    }
}
