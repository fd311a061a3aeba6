/*
 * Moves files between the device and the server: it downloads URLs into folders under external
 * storage, uploads files as one multipart POST, and reports each outcome through a
 * DownloadListener. Folder paths are fixed when the class loads, and only the constructor creates
 * the pic and file folders, so getInstance should run before anything writes into them.
 * getFileDataRequestPuts blocks the calling thread, while saveFileDataRequestPuts and downloadFile
 * each start a new thread and call back on it. Names built from a caller's fileName are checked
 * with isInFolder before any write.
 */
package com.teldanix.ddcloud.business.data.network;

import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.GetTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadManager {
	public static final String DOWNLOAD_FLODER="ddcloud";
	private static final String DOWNLOAD_ALL_FLODER="file";
	/**
	 * Fixed path for the downloaded APK, inside the same file folder that downloadFile writes to.
	 */
	public static final String DOWNLOAD_TEMP_FILE_PATH= Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_ALL_FLODER+"/ddcloud.apk";
	static DownloadManager manager;
	private static final String DOWNLOAD_PIC_FLODER="pic";
	/**
	 * Both folder paths end in a separator so a bare file name can be appended directly, as
	 * downloadFile does.
	 */
	public static final String DOWNLOAD_PIC_FULL_PATH=Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_PIC_FLODER+"/";
	public static final String DOWNLOAD_ALL_FILE_FULL_PATH=Environment.getExternalStorageDirectory()+"/"+DOWNLOAD_FLODER+"/"+DOWNLOAD_ALL_FLODER+"/";
	/**
	 * Records itself as the shared instance and creates both folders; mkdirs creates missing
	 * parents and just returns false when a folder already exists.
	 */
	public DownloadManager(){
		manager=this;
		File f=new File(DOWNLOAD_PIC_FULL_PATH);
		f.mkdirs();
		File f1=new File(DOWNLOAD_ALL_FILE_FULL_PATH);
		f1.mkdirs();
	}
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DownloadManager getInstance(){
		if(manager==null){
			manager=new DownloadManager();
		}
		return manager;
	}
	
	
	/**
	 * <b>设置imageview的资源，如果从外网download下来的话</b>
	 * 
	 * @param iv
	 * @param url
	 * @param fileName
	 * @return void
	 * @exception
	 */
	private void setImageViewByDownloadResource(final ImageView iv, String url,
			String fileName) {
		// Two targets in the pic folder: an S_-prefixed copy that is shown in iv, and a copy under
		// the plain name, both fetched from the same url.
		final File f = new File(Environment.getExternalStorageDirectory()
				+ "/" + DOWNLOAD_FLODER + "/" + DOWNLOAD_PIC_FLODER + "/S_"
				+ fileName);
		final File originalFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/"
				+ DOWNLOAD_FLODER
				+ "/"
				+ DOWNLOAD_PIC_FLODER + "/" + fileName);
		// Refuses fileName values such as ../x that resolve outside the pic folder, before any
		// network work starts.
		if (!isInFolder(DOWNLOAD_PIC_FULL_PATH, f)
				|| !isInFolder(DOWNLOAD_PIC_FULL_PATH, originalFile)) {
			ToastUtil.showToast(BaseApplication.getInstance(), R.string.download_error, Toast.LENGTH_LONG);
			return;
		}
		// getFileDataRequestPuts runs on the calling thread, so the S_ copy is fetched and its
		// callback finishes before the second download begins.
		getFileDataRequestPuts(url, f, new DownloadListener() {
			@Override
			public void onSuccess(String FilePath) {
				// 图片加载的uri必须以“file://”开始
				iv.setTag(Uri.fromFile(f).toString());
				BaseApplication.displayImageByImageLoader(Uri.fromFile(f).toString(), iv);
			}
			@Override
			public void onFail(String info) {
				ToastUtil.showToast(BaseApplication.getInstance(), R.string.download_error, Toast.LENGTH_LONG);
			}
		});
		// The outcome of the second download is ignored either way.
		getFileDataRequestPuts(url, originalFile, new DownloadListener() {
			@Override
			public void onSuccess(String FilePath) {
				
			}
			@Override
			public void onFail(String info) {
			}
		});
	}

	/**
	 * Static, so every call to the three transfer methods overwrites it; getFileDataRequestPuts
	 * reports through this field, while the other two methods call their own l parameter.
	 */
	static DownloadListener listener;

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, so a name like
	 * ../../x is judged by where it really points; an IOException counts as outside.
	 */
	private static boolean isInFolder(String folder, File f) {
		try {
			// The trailing separator keeps a sibling such as /sd/ddcloud/pic2/a from matching the
			// base /sd/ddcloud/pic.
			String base = new File(folder).getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * <b>下载文件</b>
	 * 
	 * @param urlStr
	 * @param file
	 * @param l监听
	 * @return void
	 * @exception
	 */
	public static void getFileDataRequestPuts(String urlStr, File file,DownloadListener l) {
		// The success and failure calls below go through this static field rather than l.
		listener = l;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			// Both the read and connect timeouts are 120,000 ms, two minutes.
			connection.setReadTimeout(60 * 2 * 1000);
			connection.setConnectTimeout(60 * 2 * 1000);
			// On a non-200 response it disconnects and reports the status through onFail.
			if (connection.getResponseCode() == 200) {
				InputStream ins = connection.getInputStream();
				if (file.exists() && file.isFile()) {
					file.delete();
					System.out.println("file.delete");
				}
				BufferedOutputStream buffer = new BufferedOutputStream(
						new FileOutputStream(file));
				int total = 0;
				int length = 0;
				byte[] bytesBuffer = new byte[8192];
				while ((length = ins.read(bytesBuffer)) > 0) {
					buffer.write(bytesBuffer, 0, length);
					total += length;
					// total is never reset, so once it passes 262,144 bytes (the 33rd full
					// 8,192-byte read) every later chunk is flushed as well.
					if (total > 256 * 1024) {
						buffer.flush();
					}
				}
				// Flushing and closing before onSuccess means the listener receives a complete
				// file.
				buffer.flush();
				buffer.close();
				ins.close();
				listener.onSuccess(file.getPath());
			} else {
				connection.disconnect();
				listener.onFail("" + connection.getResponseCode());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail(e.toString());
		}
	}

	/**
	 * <b>上传文件</b>
	 * 
	 * @param isNeedDelete
	 * @param file
	 * @param l监听
	 * @return void
	 * @exception
	 */
	@SuppressWarnings("deprecation")
	public void saveFileDataRequestPuts(boolean isNeedDelete, final ArrayList<File> file,final DownloadListener l) {
		// The static field is updated, but the worker thread below calls l directly.
		listener = l;
		// Callbacks run on this new thread, not the Android main thread, so UI updates inside them
		// must be posted back.
		new Thread() {
			@Override
			public void run() {
				try {
					MultipartEntity entity = new MultipartEntity();
					for (File f : file) {
						FileBody fb = new FileBody(f);
						// Each part is named after its file, so the server receives the file name
						// as the field name.
						entity.addPart(f.getName(), fb);
					}
					HttpClient client = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(GetTask.getRootUrl()+"/uploadimg");
					httppost.setEntity(entity);
					HttpResponse response = client.execute(httppost);
					HttpEntity result = response.getEntity();
					InputStream is = result.getContent();
					byte[] buffer = new byte[1024];
					int lenth = 0;
					StringBuffer sbf = new StringBuffer();
					while ((lenth = is.read(buffer)) > 0) {
						sbf.append(new String(buffer, 0, lenth));
					}
					JSONObject resultObj=new JSONObject(sbf.toString());
					// Any httpCode starting with S counts as success; data.filePaths is joined
					// with a trailing comma, so [a.jpg, b.jpg] gives a.jpg,b.jpg, and an empty
					// array gives an empty string.
					if(resultObj.getString("httpCode").startsWith("S")){
						String re="";
						// A missing data object or filePaths array leaves null here, and the
						// resulting NullPointerException reaches onFail through the catch below.
						JSONArray array=resultObj.optJSONObject("data").optJSONArray("filePaths");
						for(int i=0;i<array.length();i++){
							re+=array.optString(i)+",";
						}
						l.onSuccess(re);
					}else{
						l.onFail("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					l.onFail(e.toString());
				}
			}
		}.start();
	}
	
	private static HashMap<String, Integer> uploadFailMap=new HashMap<String, Integer>();
	
	/**
	 * <b>下载文件</b>
	 * 
	 * @param url
	 * @param fileName
	 * @param l监听
	 * @return void
	 * @exception
	 */
	public static void downloadFile(final String url,final String fileName, final DownloadListener l) {
		listener = l;
		// Runs on its own thread, so the callbacks arrive off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					if(url.contains("null")){
						l.onFail("无法下载文件");
						return;
					}
					String path = DOWNLOAD_ALL_FILE_FULL_PATH + fileName;
					File fileCover=new File(path);
					if(!isInFolder(DOWNLOAD_ALL_FILE_FULL_PATH, fileCover)){
						l.onFail("无法下载文件");
						return;
					}
					// A non-empty file already at the path counts as downloaded and is returned
					// with no network access; an empty one is deleted and fetched again.
					if(fileCover.exists() && fileCover.length()>0){
						l.onSuccess(path);
						return;//文件存在，并且不为空
					}
					fileCover.delete();
					File file = new File(path);
					FileOutputStream out = new FileOutputStream(file);
					URL myFileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					// There is no status check here: for a status of 400 or above getInputStream
					// throws IOException, which the catch below handles.
					conn.connect();
					BufferedInputStream is = new BufferedInputStream(
							conn.getInputStream());
					byte[] b = new byte[1024];
					int n = 0;
					while ((n = is.read(b)) != -1) {
						out.write(b, 0, n);
					}
					out.flush();
					out.close();
					is.close();
					if (l != null) {
						l.onSuccess(path);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Deletes the partial file, which would otherwise be non-empty and be returned
					// by the cache check above on the next call.
					new File(DOWNLOAD_ALL_FILE_FULL_PATH + fileName).delete();
					if (l != null) {
						l.onFail("无法下载文件");
					}
				} catch (Throwable e) {
					throw e;
				}
			}
		}.start();
	}
	
}
