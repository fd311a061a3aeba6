/*
 * Starts and stops the app's background services for an embedding host. startAllService starts the
 * download service, then the compare service, then forwards any pending shared URIs to the upload
 * screen. The stop methods delegate to static methods of GKApplication.
 */
package com.velvovik.yunku.embed.manager;

import android.content.Context;
import android.content.Intent;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FolderActivity;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.services.DownloadService;

public class ServiceManager {
    private ServiceManager(){

    }

    public static ServiceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final ServiceManager INSTANCE = new ServiceManager();
    }


    public void startAllService(Context context) {
        startDownloadService(context);
        startCompareService(context);
        dealWithShare(context);
    }

    private void startDownloadService(Context context){
        Intent intentDownload = new Intent(context, DownloadService.class);
        context.startService(intentDownload);
    }

    private void startCompareService(Context context){
        // first_login is true when YKConfig reports no bound account yet, and is handed to
        // CompareService as an extra.
        boolean isFirstLogin = !YKConfig.isAccountBind(context);

        Intent compareService = new Intent(context, CompareService.class);
        compareService.putExtra("first_login", isFirstLogin);
        context.startService(compareService);
    }

    private void dealWithShare(Context context){
        // Deal with intent with share
        if (GKApplication.getInstance().getShareUris() != null) {
            Intent startIntent = new Intent(context, FolderActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("folder_action", "upload_file");
            startIntent.putExtra("upload_uris", GKApplication.getInstance().getShareUris());
            context.startActivity(startIntent);
            GKApplication.getInstance().deleteShareData();
        }
    }

    /**
     * Stops the unused services and then the chat service.
     */
    public void stopAllService(){
        GKApplication.killUnuseService();
        GKApplication.stopChatService();
    }

    public void killUnuseService(){
        GKApplication.killUnuseService();
    }
}
