/*
 * Forwards host-supplied callbacks to the library's singletons: the notify listener to
 * INotifyManager, the log listener to DebugFlag, and the image fetcher to ImageLoader. The
 * callbacks are stored in those classes, not here.
 */
package com.velvovik.yunku.embed.manager;

import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.ILog;
import com.velvovik.library.INotify;
import com.velvovik.library.imageutils.IImage;
import com.velvovik.library.transinterface.INotifyManager;
import com.velvovik.library.util.DebugFlag;

public class NotifyListenerManager {
    private NotifyListenerManager(){

    }

    public static NotifyListenerManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private final static NotifyListenerManager INSTANCE = new NotifyListenerManager();
    }

    public void setNotifyListener(INotify outNotifyListener){
        INotifyManager.getInstance().setNotifyListener(outNotifyListener);
    }

    public void setLogListener(ILog outLogListener){
        DebugFlag.setLog(outLogListener);
    }

    public void setImageFetcher(IImage imageInterface){
        ImageLoader.getInstance().setImageFetcher(imageInterface);
    }
}
