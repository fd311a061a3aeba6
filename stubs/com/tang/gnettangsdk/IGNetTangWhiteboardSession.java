// Stand-in for the Tang meeting engine (no registry serves it): a whiteboard (here: the annotation layer over a
// video) of one device. It keeps pages, tool, colours and zoom, and reports creation, start and stop.
package com.tang.gnettangsdk;

import java.util.HashSet;
import java.util.Set;

public class IGNetTangWhiteboardSession extends IGNetTangBaseSession {
    private IGNetTangWhiteboardSessionSink mSink;
    private boolean mCreated;
    private long mType;
    private long mMagicNumber;
    private int mPageCount;
    private int mPageWidth;
    private int mPageHeight;
    private int mFocusPage;
    private boolean mFocus;
    private long mToolType;
    private int mZoom = 100;
    private long mScrollX;
    private long mScrollY;
    private Object mView;
    private String mImageResFolder;
    private final Set<Long> mAnnotationUsers = new HashSet<Long>();
    private final Set<Integer> mPagesWithFigures = new HashSet<Integer>();

    IGNetTangWhiteboardSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD);
    }

    public void setSessionCallback(IGNetTangWhiteboardSessionSink sink) {
        mSink = sink;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public int create(int uPageCount, int uPageWidth, int uPageHeight) {
        return create(uPageCount, uPageWidth, uPageHeight, 0, 0);
    }

    public int create(int uPageCount, int uPageWidth, int uPageHeight, long uType, long uMagicNumber) {
        if (mCreated || uPageCount <= 0) {
            return -1;
        }
        mCreated = true;
        mPageCount = uPageCount;
        mPageWidth = uPageWidth;
        mPageHeight = uPageHeight;
        mType = uType;
        mMagicNumber = uMagicNumber;
        final boolean ok = conf.joined;
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink == null) {
                    return;
                }
                CGNetTangVariant oldValue = new CGNetTangVariant();
                oldValue.setBoolVal(false);
                CGNetTangVariant newValue = new CGNetTangVariant();
                newValue.setBoolVal(ok);
                mSink.onWhiteboardPropertyChanged(getSessionID(), "WhiteboardCreateNotify", oldValue, newValue);
                if (ok) {
                    mSink.onWhiteboardStarted(getSessionID());
                }
            }
        });
        return 0;
    }

    public int setImageResFolder(String szPath) {
        mImageResFolder = szPath;
        return 0;
    }

    /** Tool 9 (eraser) wipes the strokes of the focused page. */
    public int setToolType(long uType) {
        if (uType < 0 || uType > 10) {
            return -1;
        }
        mToolType = uType;
        if (uType == 9) {
            mPagesWithFigures.remove(mFocusPage);
        }
        return 0;
    }

    public int setColor(long uType, long uColor) {
        return mCreated ? 0 : -1;
    }

    public int setLineStyle(long uType, long uWidth) {
        return mCreated ? 0 : -1;
    }

    public int setLineCap(long uStartCapType, long uEndCapType) {
        return mCreated ? 0 : -1;
    }

    public int showView(Object pViewObj) {
        if (pViewObj == null) {
            return -1;
        }
        mView = pViewObj;
        return 0;
    }

    public int stopView() {
        mView = null;
        return 0;
    }

    public long getPageCount() {
        return mPageCount;
    }

    public int getFocusPageIndex() {
        return mFocusPage;
    }

    public boolean pageHaveFigure(int uPagegIndex) {
        return mPagesWithFigures.contains(uPagegIndex);
    }

    public int setFocus() {
        mFocus = true;
        return 0;
    }

    public boolean hasFocus() {
        return mFocus;
    }

    public int addPage(int uPageWidth, int uPageHeight) {
        if (!mCreated) {
            return -1;
        }
        final int index = mPageCount++;
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onWhiteboardPageAdded(getSessionID(), index);
                }
            }
        });
        return 0;
    }

    public int turnToPage(int uPagegIndex) {
        if (uPagegIndex < 0 || uPagegIndex >= mPageCount) {
            return -1;
        }
        final CGNetTangVariant oldValue = new CGNetTangVariant();
        oldValue.setUintVal(mFocusPage);
        mFocusPage = uPagegIndex;
        final CGNetTangVariant newValue = new CGNetTangVariant();
        newValue.setUintVal(mFocusPage);
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onWhiteboardPropertyChanged(getSessionID(), "currentPageID", oldValue, newValue);
                }
            }
        });
        return 0;
    }

    public void scroll(long uScrollX, long uScrollY) {
        mScrollX = uScrollX;
        mScrollY = uScrollY;
    }

    public int clearScreen(int uPagegIndex, long uType) {
        mPagesWithFigures.remove(uPagegIndex);
        return 0;
    }

    public long getType() {
        return mType;
    }

    public long getAssociateMagicNumber() {
        return mMagicNumber;
    }

    public void getPageSize(CGNetTangVariant width, CGNetTangVariant height) {
        width.setUintVal(mPageWidth);
        height.setUintVal(mPageHeight);
    }

    public int zoom(int uZoom) {
        if (uZoom <= 0) {
            return -1;
        }
        mZoom = uZoom;
        return 0;
    }

    public int getZoom() {
        return mZoom;
    }

    public long getScrollPosX() {
        return mScrollX;
    }

    public long getScrollPosY() {
        return mScrollY;
    }

    /** Lets a user draw on this annotation or not; the count of drawing users is reported. */
    public int enableVideoAnnotation(long confUserId, boolean blEnable) {
        final CGNetTangVariant oldValue = new CGNetTangVariant();
        oldValue.setUintVal(mAnnotationUsers.size());
        if (blEnable) {
            mAnnotationUsers.add(confUserId);
        } else {
            mAnnotationUsers.remove(confUserId);
        }
        final CGNetTangVariant newValue = new CGNetTangVariant();
        newValue.setUintVal(mAnnotationUsers.size());
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onWhiteboardPropertyChanged(getSessionID(), "WhiteboardVideoAnnotationUserNumChange", oldValue, newValue);
                }
            }
        });
        return 0;
    }

    @Override
    void onClosed() {
        if (!mCreated) {
            return;
        }
        mCreated = false;
        mView = null;
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onWhiteboardStopped(getSessionID());
                }
            }
        });
    }
}
