/*
 * Static helpers that map file extensions to type codes and MIME types, open or share local files
 * through Android chooser intents, and read, write, copy, move, list and delete files and
 * directories. Most methods return null, false or 0 instead of throwing, and log failures through
 * LogUtil. Names flow in one direction: getFileFormat extracts an extension, getMimeType turns it
 * into a MIME type, and shareFile chains the two. Directory operations build on each other:
 * clearDir enumerates with listFiles and recurses, copyDir combines listFiles, mkdirs and
 * copyFile, and moveFile falls back to copyFile followed by deleteFile.
 */
package com.sellelor.calendarsdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds no instance state; every member is static, and the private constructor blocks
 * instantiation.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";
    
    private FileUtil() {
    	
    }
    
    /**
     * 返回文件类型
     * @param fileFormat
     * @return
     */
    public static int getDocType(String fileFormat) {
    	// 1 is the result for null, unknown formats, PDF and HTML alike. The PDF and HTML branches
    	// below assign the same value as this default.
    	int doctype = 1;
        if ("DOC".equalsIgnoreCase(fileFormat) || "DOCX".equalsIgnoreCase(fileFormat)) {
        	doctype = 2;
        } else if ("XLS".equalsIgnoreCase(fileFormat) || "XLSX".equalsIgnoreCase(fileFormat)) {
        	doctype = 3;
        } else if ("PPT".equalsIgnoreCase(fileFormat) || "PPTX".equalsIgnoreCase(fileFormat)) {
        	doctype = 4;
        } else if ("PDF".equalsIgnoreCase(fileFormat)) {
        	doctype = 1;
        } else if ("RTF".equalsIgnoreCase(fileFormat)) {
        	// RTF shares code 2 with DOC/DOCX, just as getMimeType maps RTF to the Word MIME type.
        	doctype = 2;
        } else if ("HTML".equalsIgnoreCase(fileFormat)) {
        	doctype = 1;
        }
        
        return doctype;
    }
    
    /**
     * 返回文件类型
     * @param fileFormat
     * @return
     */
    public static String getMimeType(String fileFormat) {
    	// Matching ignores case, so "Pdf", "PDF" and "pdf" all give "application/pdf". Old and new
    	// Office extensions share one MIME type, e.g. "DOCX" gives "application/msword".
    	String mimeType = null;
        if ("DOC".equalsIgnoreCase(fileFormat) || "DOCX".equalsIgnoreCase(fileFormat)) {
            mimeType = "application/msword";
        } else if ("XLS".equalsIgnoreCase(fileFormat) || "XLSX".equalsIgnoreCase(fileFormat)) {
            mimeType = "application/vnd.ms-excel";
        } else if ("PPT".equalsIgnoreCase(fileFormat) || "PPTX".equalsIgnoreCase(fileFormat)) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if ("PDF".equalsIgnoreCase(fileFormat)) {
            mimeType = "application/pdf";
        } else if ("RTF".equalsIgnoreCase(fileFormat)) {
            mimeType = "application/msword";
        } else if ("HTML".equalsIgnoreCase(fileFormat)) {
            mimeType = "text/html";
        } else if ("APK".equalsIgnoreCase(fileFormat)) {
        	mimeType = "application/vnd.android.package-archive";
        } else if ("TXT".equalsIgnoreCase(fileFormat)) {
        	mimeType = "text/plain";
		} else if ("GKNOTE".equalsIgnoreCase(fileFormat)) {
			mimeType = "text/gknote";
		} else {
			//从MediaType中查找，找不到时使用application/octet-stream
			MediaType.MediaFileType mediaFileType = MediaType.getFileType("." + fileFormat);
			if (mediaFileType != null) {
				mimeType = mediaFileType.mimeType;
			} else {
				mimeType = "application/octet-stream";
			}
        }
        
        return mimeType;
    }
    
    /**
     * 获取文件格式
     * @param fileName
     * @return
     */
    public static String getFileFormat(String fileName) {
        String fileFormat = null;
        if (fileName != null) {
        	int pos = fileName.lastIndexOf('.');
        	// Requires at least one character after the last dot. "a.tar.gz" gives "gz" and
        	// ".bashrc" gives "bashrc", while "name." and "noext" give null.
        	if (pos >= 0 && fileName.length() > pos + 1) {
        		fileFormat = fileName.substring(pos + 1);
        	}
        }
        
        return fileFormat;
    }
    
    /**
     * 获取不含后缀的文件名
     * @param fileName
     * @return
     */
    public static String getFileName(String fileName) {
    	if (fileName == null) {
    		return null;
    	}
    	
    	// Without a dot the input comes back unchanged. Only the text after the last dot is cut,
    	// and any directory part is kept, so "/a/b.txt" gives "/a/b".
    	String name = fileName;
    	int pos = fileName.lastIndexOf('.');
    	if (pos >= 0) {
    		name = fileName.substring(0, pos);
    	}
    	
    	return name;
    }
    
    /**
     * 显示使用其他程序打开intent
     * @param localUrl 文件路径
     * @param fileExtension 类型
     */
    public static void showFileViewIntent(Context mContext, String localUrl, String fileExtension) {
    	LogUtil.i(TAG, "showFileViewIntent->localPath = %s, mimeType = %s", localUrl, fileExtension);
    	// The second argument is passed through unchanged as the MIME type of the view intent, not
    	// converted from an extension.
    	Intent viewFileIntent = getFileViewIntent(localUrl, fileExtension);
		// Wrapping in a chooser makes the system ask the user every time, instead of silently
		// using a default handler.
		viewFileIntent = Intent.createChooser(viewFileIntent, mContext.getString(R.string.common_choose_openmode_title));
    	try {
    		mContext.startActivity(viewFileIntent);
		} catch (ActivityNotFoundException exception) {
			LogUtil.w(TAG, "showFileViewIntent->exception: %s", exception.getMessage());
			// When nothing can handle the chooser, the user gets an alert dialog instead of a
			// crash.
			PromptUtil.showAlertMessage(mContext.getString(R.string.common_prompt_dialog_title),
					mContext.getString(R.string.common_choose_open_failure_msg), mContext);
		}
    }
    
    /**
     * 显示使用其他程序打开intent
     * @param localPath 文件路径
     * @param mimeType 类型
     * @return
     */
    public static Intent getFileViewIntent(String localPath, String mimeType) {
    	Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
		openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets callers pass a non-Activity Context, such as the application context, to
		// startActivity.
		openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uriData = Uri.fromFile(new File(localPath));
    	// setData clears any type and setDataAndType sets both, so with an empty type the
    	// receiving app infers the type from the URI.
    	if (TextUtils.isEmpty(mimeType)) {// 类型为空时，不设置Type
    		openFileIntent.setData(uriData);
    	} else {
    		openFileIntent.setDataAndType(uriData, mimeType);
    	}
    	
    	return openFileIntent;
    }
    
    /**
     * 分享文件给其他程序
     * @param mContext
     * @param localPath
     */
	public static void shareFile(Context mContext, String localPath) {
    	Intent shareFileIntent = new Intent(Intent.ACTION_SEND);
    	
		// The MIME type comes from the path's extension. A path with no extension reaches
		// getMimeType as null, which takes the lookup branch.
		String mimeType = getMimeType(getFileFormat(localPath));
    	Uri uriData = Uri.fromFile(new File(localPath));
    	if (!TextUtils.isEmpty(mimeType)) {// 类型为空时，不设置Type
    		shareFileIntent.setType(mimeType);
    	}
    	shareFileIntent.putExtra(Intent.EXTRA_STREAM, uriData);
    	
    	shareFileIntent = Intent.createChooser(shareFileIntent,  mContext.getString(R.string.common_choose_share_title));
    	try {
    		mContext.startActivity(shareFileIntent);
		} catch (ActivityNotFoundException exception) {
			LogUtil.w(TAG, "shareFile->exception: %s", exception.getMessage());
			PromptUtil.showAlertMessage(mContext.getString(R.string.common_prompt_dialog_title),
					mContext.getString(R.string.common_choose_open_failure_msg), mContext);
		}
    }
	
   public static String getFileContent(String filePath) {
		String fileContent = null;
		BufferedReader reader = null;
		File file = new File(filePath);
		StringBuilder buffer = new StringBuilder();
		// A missing or unreadable file returns null immediately and is logged at debug level only.
		if (!file.exists() || !file.canRead()) {
			LogUtil.d(TAG, filePath + " not exist or can't read");
			return fileContent;
		}
		
		try {
			// FileReader decodes with the platform default charset, and the reader buffers 256
			// characters.
			reader = new BufferedReader(new FileReader(file), 256);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets "\n" appended, and readLine strips "\r\n"
				// and "\r". So "a\r\nb" comes back as "a\nb\n".
				buffer.append(line).append("\n");
			}
			// An empty file leaves the buffer empty, so the result stays null, the same as for a
			// read error.
			if (buffer.length() > 0) {
				fileContent = buffer.toString();
			}
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "Can't find file :" + filePath, e);
		} catch (IOException e) {
			LogUtil.e(TAG, "Error reading file : " + filePath, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		
		return fileContent;
	}

   /**
    * 文件转为byte数组
    *
    * @param filePath
    * @return
    */
   public static byte[] fileToBytes(String filePath) {
       byte[] bytes = null;
       File file = new File(filePath);
       // Returns null for a missing path or a directory. Read errors further down also lead to
       // null, because bytes is only assigned after a full read.
       if (!file.exists() || file.isDirectory()) {
           return null;
       }

       BufferedInputStream in = null;
       try {
           in = new BufferedInputStream(new FileInputStream(file));
           // The output buffer starts at the file's length, cast to int, so a typical file is
           // collected without the array growing.
           ByteArrayOutputStream out = new ByteArrayOutputStream(
                   (int) file.length());
           byte[] buffer = new byte[1024];
           int size = 0;
           while ((size = in.read(buffer)) > 0) {
               out.write(buffer, 0, size);
           }
           bytes = out.toByteArray();
       } catch (IOException e) {
           LogUtil.e(TAG, "Error reading file : " + filePath, e);
       } finally {
           if (in != null) {
               try {
                   in.close();
               } catch (Exception e) {
               }
           }
       }

       return bytes;
   }
   
   /**
    * 以byte数据保存文件
    *
    * @param data
    * @param targetFile
    * @return
    */
	public static boolean saveFile(byte[] data, String targetFile) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			// The target is overwritten, not appended. The parent directory is not created here,
			// unlike the stream overload, so a missing directory ends in FileNotFoundException and
			// false.
			fos = new FileOutputStream(targetFile);
			fos.write(data);
			fos.flush();
			result = true;
		} catch (FileNotFoundException e) {
			// Logs the external storage state with the error, since an unmounted or read-only card
			// is one way opening the stream can fail.
			LogUtil.e(TAG, "storage state: " + Environment.getExternalStorageState() + ", exception: " + e);
		} catch (IOException e) {
			LogUtil.e(TAG, "IOException: " + e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "fos close: " + e);
				}
			}
		}
		return result;
	}
   
   /**
    * 保存文件
    * @param in inputStream
    * @param savePath 路径
    * @return
    */
	public static long saveFile(InputStream in, String savePath) {
		// With fileSize -1 and no listener, no progress is reported. The return value is the
		// number of bytes written.
		return saveFile(in, savePath, -1, null);
	}
	
   /**
    * 保存文件
    * @param in inputStream
    * @param savePath 路径
    * @param fileSize 文件大小
    * @param listener
    * @return
    */
	public static long saveFile(InputStream in, String savePath, float fileSize, OnTaskFinishListener<Float> listener) {
		long writerSize = 0;
		// A null stream writes nothing and creates no file. The caller keeps ownership of in,
		// which this method never closes.
		if (in == null) {
			return writerSize;
		}
		
		File file = new File(savePath);
		// Creates missing parent directories first, so savePath can point into a directory that
		// doesn't exist yet.
		mkdirs(file.getParent());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savePath);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				fos.flush();
				writerSize += len;
				if (listener != null) {
					// Progress is the fraction written so far, in float: 512 of 2048 bytes reports
					// 0.25. A fileSize of 0 makes the ratio infinite, and an unknown total of -1
					// makes it negative.
					listener.onFinish(writerSize / fileSize);
				}
			}
		} catch (FileNotFoundException e) {
			// On failure the bytes counted so far are still returned, and a partial file can
			// remain at savePath.
			LogUtil.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return writerSize;
	}
   
	/**
	 * 判断是否存在，不存在就创建
	 * @param dirPath
	 * @return
	 */
	public static boolean mkdirs(String dirPath) {
		if (dirPath == null) {
			return false;
		}
		
		File file = new File(dirPath);
		// Returns true when anything already exists at the path, without checking that it is a
		// directory. It returns false only for a null path or a failed creation.
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}
	
	/**
	 * 文件是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean fileExists(String filePath) {
		if (filePath == null) {
			return false;
		}
		
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 文件(附件)是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean fileExistsDICM(String filePath) {
		return !StringUtil.isEmpty(filePath) && isLocalPath(filePath) && fileExists(filePath);
	}
	
	/**
	 * 是否是本地路径<br/>
	 * 本地路径以file://或/开头
	 * @param filePath
	 * @return
	 */
	public static boolean isLocalPath(String filePath) {
		return !StringUtil.isEmpty(filePath)
				&& (filePath.startsWith("file://") || filePath.startsWith("/"));
	}
	
	/**
	 * 获取文件大小
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		// Returns 0 both for a null or missing path and for an empty file, so callers cannot tell
		// these cases apart.
		long size = 0;
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				size = file.length();
			}
		}
		return size;
	}
	
	/**
	 * 删除文件
	 * @param filePath
	 * @return
	 */
	public static void deleteFile(String filePath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (file.exists()) {
			boolean delete = file.delete();
			// File.delete cannot remove a non-empty directory, so the shell "rm -r -f" is the
			// fallback. exec does not wait for the process, so the path may still exist when this
			// method returns.
			if(!delete) {//删除失败后，再使用命令删除
				try {
					Runtime.getRuntime().exec(new String[] {"rm", "-r", "-f", filePath});
				} catch (IOException e) {
					LogUtil.w(TAG, "deleteFile->delete file by rm: %s", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 清空文件夹，但是会保留文件夹
	 * @param dirPath 文件夹路径
	 * @return
	 */
	public static void clearDir(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File srcDir = new File(dirPath);

		if (!srcDir.exists()) {
			LogUtil.i(TAG, "clearDir->dir of %s not exists", dirPath);
			return;
		} else if (srcDir.isFile()) {
			LogUtil.i(TAG, "clearDir->file of %s not directory", dirPath);
			return;
		}

		// The directory itself is kept and only its entries are removed.
		File[] files = listFiles(dirPath);
		LogUtil.log(TAG, Log.INFO, "clearDir->clear log on the disk");
		if (files == null || files.length <= 0) {
			return;
		}
		for (File file : files) {
			// 清空子文件夹
			try {
				// The subdirectory is emptied first, because File.delete only succeeds on an empty
				// directory.
				if (file.isDirectory()) {
					clearDir(file.getAbsolutePath());
				}
				if (!file.delete()) {// 再使用命令删除
					// The shell fallback is started without waiting for it. Each entry has its own
					// try, so one failure does not stop the others.
					Runtime.getRuntime().exec(new String[] {"rm", "-r", file.getAbsolutePath()});
				}
				LogUtil.i(TAG, "clearDir->file: %s", file.getAbsolutePath());
			} catch (Exception e) {
				LogUtil.e(TAG, "clearDir->exception: %s", e.getMessage());
			}
		}
	}

    /**
     * 删除文件夹，不保留文件夹
     * @param dirPath 文件夹路径
     * @return
     */
    public static void deleteDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File srcDir = new File(dirPath);

        if (!srcDir.exists()) {
            LogUtil.i(TAG, "clearDir->dir of %s not exists", dirPath);
            return;
        } else if (srcDir.isFile()){
            // A plain file is removed directly with File.delete, and its result is ignored.
            srcDir.delete();
            return;
        }

        try {
            Process process = Runtime.getRuntime().exec(new String[] {"rm", "-r", dirPath});
            // Unlike clearDir, this waits for "rm -r" to finish and treats exit code 0 as success.
            // The outcome is only logged, since the method returns nothing.
            if (process != null && process.waitFor() == 0) {
                LogUtil.i(TAG, "clearDir->%s success", dirPath);
            } else {
                LogUtil.i(TAG, "clearDir->command of \"rm -r %s\" execute failure", dirPath);
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "clearDir->io exception: \"rm -r %s\"", dirPath);
        } catch (InterruptedException e) {
            LogUtil.w(TAG, "clearDir-> interrupt exception: \"rm -r %s\"", dirPath);
        }
    }
	
	/**
	 * 移动文件
	 * @param srcPath 源文件路径
	 * @param destPath 目标文件路径
	 * @return
	 */
	public static boolean moveFile(String srcPath, String destPath) {
		if (srcPath == null || destPath == null) {
			LogUtil.w(TAG, "copyFile->Invalid param of sourceFile %s or targetFile %s", srcPath, destPath);
			return false;
		}
		final File srcFile = new File(srcPath);
		final File destFile = new File(destPath);
		if (!srcFile.exists()) {
			return false;
		}
		// Rename is tried first and only works within one file system. Otherwise the file is
		// copied in overwrite mode and the source deleted, and the source is kept if the copy
		// fails.
		if (srcFile.renameTo(destFile)) { // 如果在同一个filesystem(文件系统),则用文件重命名方式移动
			return true;
		} else if (copyFile(srcFile, destFile, false)) {
			deleteFile(srcPath);
			return true;
		}
		LogUtil.i(TAG, "moveFile->%s to %s failed", srcPath, destPath);
		return false;
	}
	
	/**
	 * 复制文件
	 * @param sourceFile 源文件路径
	 * @param targetFile 目标文件路径
	 * @param append true, 追加方式;false,覆盖原文件
	 * @return
	 */
	public static boolean copyFile(String sourceFile, String targetFile, boolean append) {
		if (sourceFile == null || targetFile == null) {
			LogUtil.w(TAG, "copyFile->Invalid param of sourceFile %s or targetFile %s", sourceFile, targetFile);
			return false;
		}
		
		// Null paths are rejected here; the File overload does not check for null.
		return copyFile(new File(sourceFile), new File(targetFile), append);
	}
	
	/**
	 * 复制文件方法
	 * @param sourceFile 源文件路径
	 * @param targetFile 目标文件路径
	 * @param append true, 追加方式;false,覆盖原文件
	 * @return
	 */
	public static boolean copyFile(File sourceFile, File targetFile, boolean append) {
		// 检查源文件是否存在
		boolean result = true;
		if (!(sourceFile.exists())) {
			LogUtil.e(TAG, "Copy file failure, sourceFile " + sourceFile.getAbsolutePath() + " not exist!");
			return false;
		}
        
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		long length = 0;
        
		LogUtil.i(TAG, "targetPath: " + targetFile.getAbsolutePath());
		try {
			in = new BufferedInputStream(new FileInputStream(sourceFile));
			// append=false truncates an existing target. The target's parent directory must
			// already exist, or the FileNotFoundException is caught as an IOException and the
			// result is false.
			out = new BufferedOutputStream(new FileOutputStream(targetFile, append));
			byte[] buffer = new byte[1024]; // 每次复制1KB内容
			int perLen = 0;
			LogUtil.d(TAG, "Begin copy ...");
			while ((perLen = in.read(buffer)) != -1) {
				out.write(buffer, 0, perLen);
				length += perLen;
			}
			out.flush();
			LogUtil.d(TAG, "copyFile->copy successful1! Total bytes of copy Content: " + length + "B");
		} catch (IOException ioe) {
			LogUtil.e(TAG, "copyFile->Exception in copy file method. " + ioe);
			// On failure the target may be left partially written. The two streams are closed
			// separately so a close error on one does not skip the other.
			result = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.w(TAG, e.getMessage());
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.w(TAG, e.getMessage());
				}
			}
		}
		return result;
	}
	
  	/**
     * 枚举文件夹中文件
     * 
     * @param srcPath 待枚举路径
     * @return 枚举详情
     */
    public static File[] listFiles(String srcPath) {
    	return listFiles(srcPath, null);
    }
    
    
  	/**
     * 枚举文件夹中文件
     * 
     * @param srcPath 待枚举路径
     * @return 枚举详情
     */
    public static File[] listFiles(String srcPath, FilenameFilter filter) {
    	if (srcPath == null) {
    		return null;
    	}
    	
    	File file = new File(srcPath);
    	if (!file.exists()) {
    		return null;
    	}
    	
    	// File.listFiles itself returns null when the path is not a directory or cannot be read,
    	// so callers must handle null in every case.
    	return filter != null ? file.listFiles(filter) : file.listFiles();
    }
    
    /**
     * copy the files in srcDir to targetDir
     * 
     * @param srcDir copy from dir
     * @param targetDir copy to dir
     * @return false when the source can't be listed, the target can't be made or a file copy fails
     */
	public static boolean copyDir(String srcDir, String targetDir, boolean append) {
		File[] sFileList = FileUtil.listFiles(srcDir);
		if (sFileList == null) {
			LogUtil.w(TAG, "copyDir->no file exist in sourcepath: %s", srcDir);
			return false;
		} else if (!FileUtil.mkdirs(targetDir)) {
			LogUtil.e(TAG, "copyDir->targetDir can't be create: %s", targetDir);
			return false;
		}
		// Ensures targetDir ends with a separator so that names can be appended directly: "/b"
		// with "/x/a.txt" gives "/b/a.txt".
		char PATH_SPLIT_CHAR = File.separatorChar; // 分割符号
		if (!targetDir.endsWith(File.separator)) {
			targetDir += PATH_SPLIT_CHAR;
		}
		int count = 0;
		boolean result = true;
		// Only entries directly inside srcDir are processed; each one, subdirectories included,
		// goes through copyFile.
		for (File sFile : sFileList) {
			String sFilePath = sFile.getAbsolutePath();
			if (!sFile.exists()) {
				continue;
			}
			String tFilePath = targetDir + sFilePath.substring(sFilePath.lastIndexOf(PATH_SPLIT_CHAR) + 1);
			File tFile = new File(tFilePath);
			
			// Without append, existing targets are skipped and not counted. With append, existing
			// targets get the source bytes added to their end.
			if (!tFile.exists() || append) {
				// The copy is on the left of &&, so every remaining file is still copied after an
				// earlier failure, while result stays false.
				result = FileUtil.copyFile(sFile, tFile, append) && result;
			} else { // 已存在,跳过
				continue;
			}
			count++;
		}
		LogUtil.i(TAG, "copyDir->sourceDir: %s\n targetDir: %s, \n count = %d", srcDir, targetDir, count);
		return result;
	}
	
	/***
	 * 判断路径是否为绝对路径
	 * @param filePath 文件路径
	 * @return true,代表绝对路径，false，代表相对路径
	 */
	public static boolean isAbsolutePath(String filePath) {
		if (filePath == null) {
			return false;
		}
		
		// File.isAbsolute tests the path text only: on Android a path is absolute when it starts
		// with "/", and the file need not exist.
		return new File(filePath).isAbsolute();
	}
	
	/**
	 * 获取本地路径的url,主要是接收从外部传过来的绝对路径
	 * @param localAbsolutePath 文件的本地绝对路径
	 * @return
	 */
	public static String getLocalFileURL(String localAbsolutePath) {
		return "file://" + localAbsolutePath;
	}
	
	/**
	 * 通过本地文件路径获取文件全名，包括后缀
	 * @param filePath  本地文件路径
	 * @return
	 */
	public static String getFullFileName(String filePath) {
		// When there is no separator, lastIndexOf returns -1, so the whole string is returned. A
		// null path throws NullPointerException.
		String strFileName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
		return strFileName;
	}
	
	public static String getPath(Context context, Uri uri) {
		// Only URIs whose provider exposes a "_data" column yield a path; any failure, including a
		// null cursor, is swallowed and null is returned. The cursor is always closed.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				// Throws when the provider has no "_data" column, and that is swallowed into null.
				// A null cursor throws here as well.
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}
	
    /**
     * 检查文件是否是代码文件类型
     * @param context
     * @param format
     * @return
     */
    public static boolean isCode(Context context, String format) {
    	if(format == null)
    		return false;
    	// Normalises to the resource's form: "JAVA" becomes ".java" before the lookup. A match
    	// needs an identical, case-sensitive entry in code_suffix_array, so entries must be
    	// written lowercase with their leading dot.
    	if(!format.startsWith(".")) {
    		format = "." + format;
    	}
    	String[] suffixs = context.getResources().getStringArray(R.array.code_suffix_array);
    	return ArrayUtils.contains(suffixs, format.toLowerCase());
    }
	
}
