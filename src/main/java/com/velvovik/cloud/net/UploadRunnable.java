/*
 * Uploads one transfer item to the cloud service in 64 KiB chunks and records progress in the
 * transfer table through the content resolver. run() registers the file with addFile. Unless the
 * server reports state 1, it opens a session with upload_init, asks upload_req where to resume,
 * sends each chunk with upload_part (retrying according to the status code), and closes with
 * upload_finish. The server and session fields are set by those calls and read by every later
 * request, so upload_init must run before any chunk call. After success the source file is
 * encrypted into the local cache and deleted; equality and hash code follow the item id.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.net.NetConnection;
import com.velvovik.library.net.NetRunnable;
import com.velvovik.library.net.RequestMethod;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.URLEncoder;
import com.velvovik.library.util.Util;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * 文件上传子线程
 *
 */
public class UploadRunnable extends NetRunnable {

    /**
     * Path suffixes appended to the current server address; each upload request goes to server
     * plus one of these.
     */
    private static final String URL_UPLOAD_ABORT = "/upload_abort";
    private static final String URL_UPLOAD_FINISH = "/upload_finish";
    private static final String URL_UPLOAD_INIT = "/upload_init";
    private static final String URL_UPLOAD_PART = "/upload_part";
    private static final String URL_UPLOAD_REQ = "/upload_req";

    private static final String LOG_TAG = "UploadRunnable";
    /**
     * Chunk size in bytes, 65536. Every range sent is this long except possibly the last, and
     * resume offsets are floored to a multiple of it.
     */
    private static final int RANG_SIZE = 64*1024;
    // 5xx answers in a row (upload_init or upload_part) after which the upload fails
    private static final int MAX_SERVER_ERRORS = 3;

    FileSyncDBItemInfo mInfo;
    Context mContext;
    /**
     * Upload host and session token. run and the upload_* helpers overwrite and read them, so each
     * request uses the latest values; both start as empty strings.
     */
    String server = "", session = "";
    private OkHttpClient mUploadHttpClient;
    /**
     * Count of consecutive 5xx answers, shared by upload_init and the chunk loop; a 200 from
     * either resets it to zero.
     */
    private int mServerErrors;


    public UploadRunnable(Context con, FileSyncDBItemInfo info) {
        this.mContext = con;
        this.mInfo = info;
        DebugFlag.logInfo(LOG_TAG, "info is:" + info.toString());
    }

    @Override
    public void run() {

        InputStream in = null;
        BufferedInputStream bis = null;

        try {

            String serverPath = mInfo.mServerPath;

            String fileName = mInfo.mFileName;
            String fileHash = mInfo.mfilehash;
            long fileSize = mInfo.mTotalBytes;

            ContentValues update = new ContentValues();
            // Row of this transfer in the NetColumns table; all progress and status writes go to
            // it.
            Uri uri = Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/" + mInfo.mId);
            update.put("total", fileSize);
            CustomApplication.getInstance().getContentResolver().update(uri, update, null, null);

            // Registers the file at serverPath, and the returned code, state, server and hash
            // decide the rest. A null result or a non-200 code fails the upload, storing the
            // server message first if it is not blank.
            FileOperationData data = YKHttpEngine.getInstance().addFile(mInfo.mMountId, serverPath, fileHash,
                    fileSize, mInfo.mCreateDateline, mInfo.mDialogId);
            if (data == null) {
                throw new Exception();
            } else if (data.getCode() != 200) {
                if (!TextUtils.isEmpty(data.getErrnoMsg().trim())) {
                    update.put("error_description", data.getErrnoMsg());
                    CustomApplication.getInstance().getContentResolver().update(uri, update, null, null);
                }
                throw new Exception();
            } else if (data.getState() != 1) {
                server = data.getServer();

                // Must come before the chunk calls: it sets session, which the row update below
                // and every later request send.
                upload_init(data.getHash(), fileName, serverPath, fileHash, fileSize, mInfo.mMountId);
                update.clear();
                update.put("status", DatabaseColumns.NetColumns.STATUS_RUNNING);
                update.put("upload_server", server);
                update.put("upload_session", session);
                CustomApplication.getInstance().getContentResolver().update(uri, update, null, null);

                // 开始分片上传

                File sourceFile = new File(Uri.parse(mInfo.mUri).getPath());
                // When the local source is gone, the item is dropped instead of failed. Server
                // file info is fetched and passed to revertData unless its code is 40402, the item
                // is deleted, and run returns without the success steps.
                if (!sourceFile.exists()) {
                    FileData fileData = YKHttpEngine.getInstance().getFileInfoSync(serverPath, mInfo.mMountId, "");
                    if (fileData.getCode() != 40402) {
                        FileDataBaseManager.getInstance().revertData(fileData);
                    }
                    NetManager.getInstance().deleteNetItem(mContext, mInfo.mId);
                    return;
                }

                // Asks how many bytes the server already holds and floors that to a chunk index.
                // For example "200000" gives 200000 / 65536 = 3, so the upload resumes at byte
                // 196608. A non-200 code or an unparsable body starts from chunk 0.
                Bundle bundle = upload_req();
                long rang_index = 0;
                if (bundle.getInt("code") == 200) {
                    String str_index = bundle.getString("response");
                    try {
                        rang_index = Integer.parseInt(str_index) / RANG_SIZE;
                    } catch (NumberFormatException e) {
                        DebugFlag.logException(LOG_TAG, "req NumberFormatException");
                    }
                }

                // File URLs are opened directly; otherwise Util.getSysInputStream is tried, and
                // the content resolver is used if it returns null.
                if (URLUtil.isFileUrl(mInfo.mUri)) {
                    in = new FileInputStream(Uri.parse(mInfo.mUri)
                            .getPath());
                } else {
                    in = Util.getSysInputStream(mContext, Uri.parse(mInfo.mUri));
                    if (in == null) {
                        in = mContext.getContentResolver().openInputStream(Uri.parse(mInfo.mUri));
                    }
                }
                bis = new BufferedInputStream(in);
                long to_skip = RANG_SIZE * rang_index;
                // skip may move fewer bytes than asked, so it is repeated until the offset is
                // reached or it stops making progress.
                while (to_skip > 0) {
                    long skipped = bis.skip(to_skip);
                    if (skipped <= 0)
                        break;
                    to_skip -= skipped;
                }

                byte[] buffer = new byte[RANG_SIZE];// 65536
                CRC32 crc32 = new CRC32();
                // The mark sits at the start of the current chunk so reset() can reread it for a
                // retry. It moves only after a chunk is accepted or the position is corrected by a
                // 409.
                bis.mark(RANG_SIZE);

                long crc_value;
                while (true) {
                    // Fills the buffer completely, since one read may return fewer bytes; only the
                    // last chunk ends short. A -1 at a chunk start ends the loop.
                    long data_length = bis.read(buffer);
                    if (data_length == -1)
                        break;
                    while (data_length < RANG_SIZE) {
                        int n = bis.read(buffer, (int) data_length, RANG_SIZE - (int) data_length);
                        if (n == -1)
                            break;
                        data_length += n;
                    }

                    // Blocks between chunks while paused; an interrupt just ends the wait.
                    mPauseLock.lock();
                    try {
                        while (isPaused) {
                            mUnpaused.await();
                        }
                    } catch (InterruptedException ie) {
                    } finally {
                        mPauseLock.unlock();
                    }

                    // A stop sends upload_abort, which marks the item canceled, then throws so the
                    // catch leaves the item out of the error state.
                    if (isStop()) {
                        upload_abort();
                        throw new Exception();
                    }


                    // Inclusive end of this chunk. For fileSize 150000 and index 2, 196607 is not
                    // below the size, so the end becomes 149999 and the CRC covers only 150000 -
                    // 131072 = 18928 bytes; earlier chunks hash the whole buffer.
                    long rang_end = RANG_SIZE * (rang_index + 1) - 1;
                    if (rang_end < fileSize) {
                        /** crc_value **/
                        crc32.update(buffer);
                        crc_value = crc32.getValue();
                    } else {
                        rang_end = fileSize - 1;
                        /** crc_value **/
                        byte[] tempBuffer = new byte[(int) (fileSize - RANG_SIZE * rang_index)];
                        System.arraycopy(buffer, 0, tempBuffer, 0, tempBuffer.length);
                        crc32.update(tempBuffer);
                        crc_value = crc32.getValue();
                    }

                    // Reset so each chunk's CRC covers only its own bytes.
                    crc32.reset();
                    String rang = (RANG_SIZE * rang_index) + "-" + rang_end;

                    // A failed request yields a bundle without a code, which reads as 0 and falls
                    // through to the final throw.
                    Bundle bundle_part = upload_part(rang, buffer, (int) data_length, crc_value);
                    int state_net = bundle_part.getInt("code");

                    // 200 advances to the next chunk and stores the last sent byte index as
                    // "current".
                    if (state_net == 200) {
                        mServerErrors = 0;
                        bis.mark(RANG_SIZE);
                        rang_index++;
                        update.clear();
                        update.put("current", rang_end);
                        update.put("status", DatabaseColumns.NetColumns.STATUS_RUNNING);
                        CustomApplication.getInstance().getContentResolver().update(uri, update, null, null);

                        System.gc();

                    } else if (state_net == 202) {
                        // 202 ends the loop early and goes on to upload_finish.
                        break;
                    } else if (state_net >= 500 && ++mServerErrors < MAX_SERVER_ERRORS) {
                        // 上传域名失效，重新获取 server
                        upload_server(fileSize, serverPath, fileHash);
                        // Reached for a 5xx while consecutive 5xx answers stay below the limit,
                        // after a fresh server is fetched. The counter rises only for 5xx codes,
                        // and at the limit a 5xx matches no later branch and throws. Rewinds to
                        // resend the same chunk.
                        bis.reset();

                    } else if (state_net == 401) {
                        // 重新获取上传会话
                        upload_init(data.getHash(), fileName, serverPath, fileHash, fileSize,
                                mInfo.mMountId);
                        // 401 opens a new session on the current server; rewinding resends the
                        // same chunk under it.
                        bis.reset();

                    } else if (state_net == 409) {
                        // 409 carries the offset the server expects. The stream returns to the
                        // chunk start and skips forward to it: index 3 (mark at 196608) with
                        // expect 262144 gives index 4 and a skip of 65536.
                        JSONObject jsonObject = new JSONObject(bundle_part.getString("response"));
                        long offset = Long.parseLong(jsonObject.optString("expect"));
                        long mark_pos = RANG_SIZE * rang_index;
                        rang_index = offset / RANG_SIZE;
                        bis.reset();
                        bis.skip(offset - mark_pos);
                        bis.mark(RANG_SIZE);

                    } else {
                        throw new Exception();
                    }
                }
                // The upload counts as done only if upload_finish returns 200.
                upload_check();

            }

            // Reached after the chunk loop or directly for state 1.
            NetManager.getInstance().setItemSuccess(mContext, mInfo.mId, fileSize, data.getHash());
            String transferTempPath = Uri.parse(mInfo.mUri).getPath();

            // The temporary source is encrypted into the cache path for the file hash, then
            // deleted.
            CacheEncryptHelper.getInstance().encrypt(new File(transferTempPath), new File(YKConfig.getLocalFilePath(mInfo.mfilehash)));
            new File(transferTempPath).delete();
            // The completion broadcast is sent only when mSync is 0.
            if(mInfo.mSync==0) {
                Intent intent = UIConstant.createUploadComplete(mInfo);
                CustomApplication.getInstance().sendBroadcast(intent);
            }



        } catch (Exception e) {
            // Any failure ends here and marks the item as an error unless the runnable was
            // stopped, in which case upload_abort has already marked it canceled.
            if (!isStop()) {
                NetManager.getInstance().setItemError(mContext, mInfo.mId);
            }

        } finally {
            if (in != null || bis != null) {
                try {
                    in.close();
                    bis.close();
                } catch (IOException ioe) {
                }
            }

            System.gc();
        }

    }

    // 检测是否上传完成
    private void upload_check() throws Exception {
        Bundle bundle = upload_finish();
        if (bundle.getInt("code") != 200) {
            throw new Exception();
        }
    }

    /**
     * Calls addFile again only to learn a current server; the other fields of the result are
     * ignored and the session is kept.
     */
    private void upload_server(long fileSize, String serverPath, String fileHash) {
        FileOperationData data = YKHttpEngine.getInstance().addFile(mInfo.mMountId, serverPath, fileHash,
                fileSize, mInfo.mCreateDateline, mInfo.mDialogId);
        server = data.getServer();
    }

    /**
     * Stores the new session in the session field. On 5xx it fetches a fresh server and calls
     * itself again, until MAX_SERVER_ERRORS 5xx answers in a row; then, as on any other non-200
     * code, it throws.
     */
    private void upload_init(String path_hash, String fileName, String serverPath, String fileHash,
                             long filesize, int mount_id) throws Exception {
        // The file identity travels in headers, with the name UTF-8 URL-encoded.
        String apiLink = server + URL_UPLOAD_INIT;

        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("x-gk-upload-pathhash", path_hash);
        headParams.put("x-gk-upload-filename", URLEncoder.encodeUTF8(fileName));
        headParams.put("x-gk-upload-filehash", fileHash);
        headParams.put("x-gk-upload-filesize", String.valueOf(filesize));
        headParams.put("x-gk-upload-mountid", String.valueOf(mount_id));
        headParams.put("x-gk-token", YKHttpEngine.getInstance().getToken());

        Bundle b = NetConnection.sendRequest(apiLink, RequestMethod.POST, null, headParams, "post_default_form_type");

        if (b.getInt("code") == 200) {
            mServerErrors = 0;
            JSONObject resObject = new JSONObject(b.getString("response"));
            session = resObject.optString("session");
        } else if (b.getInt("code") >= 500 && ++mServerErrors < MAX_SERVER_ERRORS) {
            upload_server(filesize, serverPath, fileHash);
            // Recursion depth is bounded because the shared counter rises before each retry.
            upload_init(path_hash, fileName, serverPath, fileHash, filesize, mount_id);
        } else {
            throw new Exception();
        }
    }

    /**
     * @param range：可设置分片的开始和结束字节 {start}-{end}，例如：“1000000-1999999”，闭区间。
     * @param content：需要上传的分片内容，必须是标准 HTTP PUT 数据格式。
     * @param dataLength：处理的字节数
     */
    private Bundle upload_part(String range, byte[] content, int dataLength, long crc32) {
        // Any exception while sending or reading leaves the bundle empty instead of throwing, so
        // the caller sees code 0.
        Bundle returns = new Bundle();
        String apiLink = server + URL_UPLOAD_PART;

        try {

            Headers.Builder headerBuilder = new Headers.Builder();
            headerBuilder.add("Connection", "Keep-Alive");
            headerBuilder.add("x-gk-upload-session", session);
            headerBuilder.add("x-gk-upload-range", range);
            headerBuilder.add("x-gk-upload-crc", String.valueOf(crc32));

            Request.Builder requestBuilder = new Request.Builder();
            // Only the first dataLength bytes of the buffer are sent, so a short last chunk
            // carries no leftover bytes from the previous one.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), content, 0, dataLength);

            Request request = requestBuilder.url(apiLink).put(requestBody).headers(headerBuilder.build()).build();

            Response mResponse = getUploadHttpClient().newCall(request).execute();

            returns.putInt("code", mResponse.code());
            // The body is read fully as a string so a 409 handler can parse the expected offset
            // from it.
            returns.putString("response", mResponse.body().string());
            mResponse.body().close();

        } catch (Exception e) {
            DebugFlag.logNet(LOG_TAG, "upload_part(): Exception is: "
                    + e.toString());
        }
        return returns;
    }

    /**
     * Created lazily once per runnable and reused for every chunk.
     */
    private OkHttpClient getUploadHttpClient() {
        if (mUploadHttpClient == null) {
            mUploadHttpClient = NetConnection.getOkHttpClient();
        }
        return mUploadHttpClient;
    }

    /**
     * Commits the session; run treats anything but 200 as failure.
     */
    private Bundle upload_finish() {
        String apiLink = server + URL_UPLOAD_FINISH;

        HashMap<String, String> headParams = new HashMap<String, String>();
        headParams.put("x-gk-upload-session", session);
        return NetConnection.sendRequest(apiLink, RequestMethod.POST, null, headParams, "post_default_form_type");
    }

    // return Bundle（string）
    private Bundle upload_req() {
        // The response body is the byte count already received, which run parses to find the
        // resume chunk.
        String apiLink = server + URL_UPLOAD_REQ;

        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("x-gk-upload-session", session);
        return NetConnection.sendRequest(apiLink, RequestMethod.GET, null, headParams, "post_default_form_type");

    }

    /**
     * Sends the abort without checking its result, then marks the item canceled.
     */
    public void upload_abort() {
        String apiLink = server + URL_UPLOAD_ABORT;

        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("x-gk-upload-session", session);
        NetConnection.sendRequest(apiLink, RequestMethod.POST, null, headParams, "post_default_form_type");
        NetManager.getInstance().setItemCanceled(mContext, mInfo.mId);

    }

    @Override
    public int hashCode() {
        // Truncates the long id to int; equal ids still give equal hashes, which matches equals.
        return (int) mInfo.mId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UploadRunnable)) {
            return false;
        }
        // Two runnables are equal when they carry the same item id, so a hash-based collection
        // holds at most one per item.
        return mInfo.mId == ((UploadRunnable) o).mInfo.mId;
    }

    @Override
    public long getRunnableId() {
        return mInfo.mId;
    }
}
