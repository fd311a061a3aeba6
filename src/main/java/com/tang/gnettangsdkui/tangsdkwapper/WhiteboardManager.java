/*
 * Keeps a registry of whiteboard sessions keyed by integer id and wraps each native whiteboard
 * session in an inner adapter. The adapter forwards drawing and page commands to the native
 * session and receives its callbacks, which it relays to the registered listeners. newSession
 * wraps, registers and announces a session with onCreated. removeSession can announce onRemoved
 * before dropping it. The adapter's callbacks read the map and listener list of the manager
 * instance that created it, and a current-session id (0 meaning none) drives focus changes and
 * cycling.
 */
package com.tang.gnettangsdkui.tangsdkwapper;

import android.widget.ImageView;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangWhiteboardSession;
import com.tang.gnettangsdk.IGNetTangWhiteboardSessionSink;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdkui.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 白板管理类
 * 单例
 */
public class WhiteboardManager {

    private static final String TAG = "WhiteboardManager";

    private static WhiteboardManager mInstance = null;

    /**
     * The first call creates the shared instance and later calls return that same object; the
     * constructor is public, so other instances with their own maps and listeners can also exist.
     */
    public static WhiteboardManager getInstance() {
        if (mInstance == null) {
            mInstance = new WhiteboardManager();
        }
        return mInstance;
    }

    /**
     * Wrappers keyed by session id; HashMap iteration order is unspecified, so the order seen by
     * getNextSessionId, getAllSession and getSessionByMagicNumber is not numeric.
     */
    HashMap<Integer, WhiteboardSession> m_sessionsMap = new HashMap<Integer, WhiteboardSession>();
    /**
     * Notified in insertion order; the list allows duplicates, so a listener added twice receives
     * every event twice.
     */
    ArrayList<WhiteboardSessionListener> mWBObservers = new ArrayList<WhiteboardSessionListener>();
    /**
     * 0 means no current session, which makes getCurrentSession return null.
     */
    private int m_currentSession;

    {
        m_currentSession = 0;
    }

    public WhiteboardManager() {

    }

    /**
     * put replaces any wrapper already stored under the same id without sending onRemoved for it;
     * listeners then get onCreated for the new wrapper.
     */
    public WhiteboardSession newSession(int nSessionId, IGNetTangWhiteboardSession session) {
        WhiteboardSession whiteSession = new WhiteboardSession(session);
        m_sessionsMap.put(nSessionId, whiteSession);
        if (mWBObservers.size() > 0) {
            for (WhiteboardSessionListener l : mWBObservers) {
                l.onCreated(whiteSession);
            }
        }
        return whiteSession;
    }

    /**
     * An unknown id does nothing; with blRemoveListener false the entry is dropped silently.
     * Listeners are told before removal so they can still look the session up, and the current id
     * is left unchanged.
     */
    public void removeSession(int nSessionId, boolean blRemoveListener) {
        if (m_sessionsMap.containsKey(nSessionId)) {
            if (blRemoveListener) {
                if (mWBObservers.size() > 0) {
                    for (WhiteboardSessionListener l : mWBObservers) {
                        l.onRemoved(nSessionId);
                    }
                }
            }
            m_sessionsMap.remove(nSessionId);
        }
    }

    public boolean existSession(int nSessionId) {
        return m_sessionsMap.containsKey(nSessionId);
    }

    /**
     * Returns null for an id that was never registered or has been removed.
     */
    public WhiteboardSession getSession(int nSessionId) {
        return m_sessionsMap.get(nSessionId);
    }

    /**
     * Linear scan returning the first match in the map's iteration order, or null when no wrapper
     * carries that magic number.
     */
    public WhiteboardSession getSessionByMagicNumber(long magicNumber) {
        for (Map.Entry<Integer, WhiteboardSession> e : m_sessionsMap.entrySet()) {
            WhiteboardSession session = e.getValue();
            if (session != null && session.getAssociateMagicNumber() == magicNumber) {
                return session;
            }
        }
        return null;
    }

    /**
     * Focus moves only when the id differs; an unknown id returns early and keeps the old current
     * id. For example, with current 3 and no session 0 registered, setCurrentSession(0) leaves
     * current at 3.
     */
    public void setCurrentSession(int nSessionId) {
        if (m_currentSession != nSessionId) {
            WhiteboardSession session = getSession(nSessionId);
            if (session == null)
                return;
            session.setFocus();
        }
        m_currentSession = nSessionId;
    }

    /**
     * Cycles to the entry after the current one in key iteration order, wrapping at the end.
     * Example: keys iterate as [4, 7, 9] with current 9, so index 2 becomes (2+1)%3 = 0 and 4 is
     * returned. It returns 0 when the map is empty or the current id is not in it.
     */
    public int getNextSessionId() {

        Object[] sessionIds = m_sessionsMap.keySet().toArray();
        if (sessionIds.length == 0)
            return 0;
        for (int i = 0; i < sessionIds.length; i++) {
            // m_currentSession is autoboxed to Integer, so the comparison is by value, not
            // identity.
            if (sessionIds[i].equals(m_currentSession)) {
                i = (i + 1) % sessionIds.length;
                return (Integer) sessionIds[i];
            }
        }
        return 0;
    }

    public WhiteboardSession getCurrentSession() {
        // Also yields null when the current id was removed, because removal does not reset it.
        return (m_currentSession == 0) ? null : m_sessionsMap.get(m_currentSession);
    }

    /**
     * Returns a new array of ids, not wrappers.
     */
    public Object[] getAllSession() {
        Object[] sessionIds = m_sessionsMap.keySet().toArray();
        return sessionIds;
    }

    public void addListener(WhiteboardSessionListener l) {
        mWBObservers.add(l);
    }

    public void clearAllListeners() {
        mWBObservers.clear();
    }

    /**
     * Sends no onRemoved and leaves the current id as it was.
     */
    public void clearAllSessions() {
        m_sessionsMap.clear();
    }

    public void removeListener(WhiteboardSessionListener l) {
        mWBObservers.remove(l);
    }

    /**
     * Callbacks are raised from the native sink methods of WhiteboardSession and from newSession
     * and removeSession.
     */
    public interface WhiteboardSessionListener {
        void onCurrentPageChanged(int sessionId, int pageIndex);

        void onCreateNotify(int session, boolean ret);

        void onUpdateAnnotationOwner(int session, String owner);

        void onCreated(WhiteboardSession session);

        void onStarted(int session, WhiteboardSession whiteboardSession);

        void onStopped(int session, WhiteboardSession whiteboardSession);

        void onRemoved(int session);
    }

    /**
     * Adapter that is both the command facade for one native session and the sink for its events.
     * Its boolean and count fields are local state and are not sent to the native session.
     */
    public class WhiteboardSession extends IGNetTangWhiteboardSessionSink {
        private IGNetTangWhiteboardSession m_whiteboardSession;
        private ImageView m_pImageView;
        private int m_iSessionId;
        private boolean m_iCreateAnnotation;
        private boolean m_iCreateSuccess;
        private long m_annotationUserNum;
        private boolean m_enable;

        /**
         * MATRIX scale type lets the image be positioned by its matrix rather than by the view's
         * fitting rules; passing null clears the stored view.
         */
        public void setImageView(ImageView imageView) {
            m_pImageView = imageView;
            if (m_pImageView != null) {
                m_pImageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }

        /**
         * Registering this object as the native callback sink is what routes the native session's
         * events to the overridden methods below.
         */
        public WhiteboardSession(IGNetTangWhiteboardSession whiteboardSession) {
            m_whiteboardSession = whiteboardSession;
            m_iSessionId = whiteboardSession.getSessionID();
            m_whiteboardSession.setSessionCallback(this);
        }

        public int getSessionID() {
            // Reads the id live from the native session rather than using the value cached at
            // construction.
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getSessionID();
        }

        @Override
        public void onWhiteboardStarted(int iSessionID) {
            String info = String.format("onWhiteboardStarted, sessionId: %d", iSessionID);
            LogUtil.info(TAG, info);
            for (WhiteboardSessionListener l : mWBObservers) {
                // The wrapper is looked up by the callback's id in the enclosing manager's map and
                // is null if that id is not registered there.
                l.onStarted(iSessionID, m_sessionsMap.get(iSessionID));
            }
        }

        @Override
        public void onWhiteboardStopped(int iSessionID) {
            String info = String.format("onWhiteboardStopped, sessionId: %d", iSessionID);
            LogUtil.info(TAG, info);
            for (WhiteboardSessionListener l : mWBObservers) {
                l.onStopped(iSessionID, m_sessionsMap.get(iSessionID));
            }
        }

        @Override
        public void onWhiteboardFocusChanged(int nSessionID, boolean bhasFocus) {

        }

        @Override
        public void onWhiteboardPageAdded(int nSessionID, int uPagegIndex) {

        }

        @Override
        public void onWhiteboardPageDeleted(int nSessionID, int uPagegIndex) {

        }

        @Override
        public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {

        }

        @Override
        public void onWhiteboardPropertyChanged(int iSessionID, String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
            long lOldVar = 0;
            long lNewVar = 0;
            String strOldValue = "";
            String strNewValue = "";
            boolean bBoolValue = false;
            // The first decoding step chooses the accessor from the old value's type and applies
            // it to both values.
            if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT) {
                lOldVar = oldPropValue.getUintVal();
                lNewVar = newPropValue.getUintVal();
            } else if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_I4) {
                lOldVar = oldPropValue.getIntVal();
                lNewVar = newPropValue.getIntVal();
            } else if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_BSTR) {
                strOldValue = oldPropValue.getPUtf8Val();
                strNewValue = newPropValue.getPUtf8Val();
            }

            // Boolean is taken from the new value only; when the new value is not BOOL,
            // create-notify listeners receive false.
            if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_BOOL) {
                bBoolValue = newPropValue.getBoolVal();
            }

            if (propName.compareTo("currentPageID") == 0) {
                // The new page value is read again by its own type because the earlier step used
                // the old value's type. For example, an old value of another type with a new UINT
                // 2 would otherwise leave lNewVar at 0.
                if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT) {
                    lNewVar = newPropValue.getUintVal();
                } else if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_I4) {
                    lNewVar = newPropValue.getIntVal();
                }
                for (WhiteboardSessionListener l : mWBObservers) {
                    // The cast to int keeps only the low 32 bits of a larger unsigned value.
                    l.onCurrentPageChanged(iSessionID, (int) lNewVar);
                }
            }

            if (propName.compareTo("WhiteboardCreateNotify") == 0) {
                // The lookup goes through the shared instance, which may differ from the manager
                // that owns this wrapper.
                WhiteboardSession session = WhiteboardManager.getInstance().getSession(iSessionID);
                if (session != null) {
                    session.setCreateSuccess(bBoolValue);
                }
                for (WhiteboardSessionListener l : mWBObservers) {
                    l.onCreateNotify(iSessionID, bBoolValue);
                }
            }

            if (propName.compareTo("WhiteboardUsersName") == 0) {
                // Only string values are forwarded; any other type is ignored.
                if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_BSTR) {
                    for (WhiteboardSessionListener l : mWBObservers) {
                        l.onUpdateAnnotationOwner(iSessionID, newPropValue.getPUtf8Val());
                    }
                }
            }

            if (propName.compareTo("WhiteboardVideoAnnotationUserNumChange") == 0) {
                // Only UINT counts are stored, and listeners are not notified of the change.
                if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT) {
                    WhiteboardSession session = WhiteboardManager.getInstance().getSession(iSessionID);
                    if (session != null) {
                        session.setAnnotationUserNum(newPropValue.getUintVal());
                    }
                }
            }
        }

        // ======================================================================
        // Methods
        // ======================================================================


        public boolean isCreated() {
            // The forwarding methods below return a fallback when there is no native session,
            // usually -1 for commands.
            return m_whiteboardSession == null ? false : m_whiteboardSession.isCreated();
        }

        public int create(int uPageCount, int uPageWidth, int uPageHeight) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.create(uPageCount, uPageWidth, uPageHeight);
        }

        public int create(int uPageCount, int uPageWidth, int uPageHeight, long uType, long uMagicNumber) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.create(uPageCount, uPageWidth, uPageHeight, uType, uMagicNumber);
        }

        public int setImageResFolder(String szPath) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setImageResFolder(szPath);
        }

        public int setToolType(long uType) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setToolType(uType);
        }

        public int setColor(long uType, long uColor) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setColor(uType, uColor);
        }

        public int setLineStyle(long uType, long uWidth) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setLineStyle(uType, uWidth);
        }

        public int setLineCap(long uStartCapType, long uEndCapType) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setLineCap(uStartCapType, uEndCapType);
        }

        public int showView(Object pViewObj) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.showView(pViewObj);
        }

        public int stopView() {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.stopView();
        }

        public long getPageCount() {
            // -1 here is the fallback count when no native session is attached.
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.getPageCount();
        }

        public int getFocusPageIndex() {
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getFocusPageIndex();
        }

        public boolean pageHaveFigure(int uPagegIndex) {
            return m_whiteboardSession == null ? false : m_whiteboardSession.pageHaveFigure(uPagegIndex);
        }

        public int setFocus() {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.setFocus();
        }

        public boolean hasFocus() {
            return m_whiteboardSession == null ? false : m_whiteboardSession.hasFocus();
        }

        public int addPage(int uPageWidth, int uPageHeight) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.addPage(uPageWidth, uPageHeight);
        }

        public int turnToPage(int uPagegIndex) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.turnToPage(uPagegIndex);
        }

        public void scroll(long uScrollX, long uScrollY) {
            if (m_whiteboardSession != null)
                m_whiteboardSession.scroll(uScrollX, uScrollY);
        }

        public int clearScreen(int uPagegIndex, long uType) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.clearScreen(uPagegIndex, uType);
        }

        public long getType() {
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getType();
        }

        public long getAssociateMagicNumber() {
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getAssociateMagicNumber();
        }

        /**
         * Results are written into the variants passed in; they are left untouched when there is
         * no native session.
         */
        public void getPageSize(CGNetTangVariant width, CGNetTangVariant height) {
            if (m_whiteboardSession != null)
                m_whiteboardSession.getPageSize(width, height);
        }

        public int zoom(int uZoom) {
            return m_whiteboardSession == null ? -1 : m_whiteboardSession.zoom(uZoom);
        }

        public int getZoom() {
            // 100 is the fallback zoom when no native session is attached.
            return m_whiteboardSession == null ? 100 : m_whiteboardSession.getZoom();
        }

        public long getScrollPosX() {
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getScrollPosX();
        }

        public long getScrollPosY() {
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.getScrollPosY();
        }

        public int enableVideoAnnotation(long confUserId, boolean blEnable) {
            // Unlike the other commands, this falls back to 0 rather than -1.
            return m_whiteboardSession == null ? 0 : m_whiteboardSession.enableVideoAnnotation(confUserId, blEnable);
        }

        public boolean getCreateAnnotation() {
            // The stored flags read as false when no native session is attached, whatever was set.
            return m_whiteboardSession != null ? m_iCreateAnnotation : false;
        }

        public void setCreateAnnotation(boolean flag) {
            m_iCreateAnnotation = flag;
        }

        public boolean getEnable() {
            return m_whiteboardSession != null ? m_enable : false;
        }

        public void setEnable(boolean flag) {
            m_enable = flag;
        }

        public boolean getCreateSuccess() {
            return m_whiteboardSession != null ? m_iCreateSuccess : false;
        }

        public void setCreateSuccess(boolean flag) {
            m_iCreateSuccess = flag;
        }

        public long getAnnotationUserNum() {
            // Updated by WhiteboardVideoAnnotationUserNumChange events, and unlike the flags above
            // it has no native-session check.
            return m_annotationUserNum;
        }

        public void setAnnotationUserNum(long num) {
            m_annotationUserNum = num;
        }
    }
}
