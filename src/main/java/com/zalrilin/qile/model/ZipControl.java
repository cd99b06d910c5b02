/*
 * Extracts a zip archive into a target directory and reports progress through UnZipListener.
 * unZipFile first checks that the archive exists and that its path names a zip, then walks every
 * entry. Directories are created; files are written with IOUtil, after an optional leading-folder
 * strip requested by the listener. Each target is resolved to a canonical path and must stay
 * inside the destination, or the entry is skipped. Per-entry errors are reported and extraction
 * continues, while an I/O failure ends it with one error and no finish callback.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip文件操作类
 * 
 * @tag 逻辑处理
 */
public class ZipControl {

	private static final String TAG = "ZipControl";
	
	public void unZipFile(final Context context,final String zipFilePath, final String unZipFilePath,final UnZipListener listener) {
		LogUtil.i(TAG,"打开解压zipFilePath = " + zipFilePath + " ,unZipFilePath = " + unZipFilePath);

		// Both early failures return before the archive is opened, so unzipFinish is never called
		// for them.
		if(!isExist(zipFilePath)){
			listener.unZipError(GetResource.getResourceString(context,"unzip_error_not_exist_zipfile"), zipFilePath);
			return;
			
		}else if(!isZipFile(zipFilePath)){
			listener.unZipError(GetResource.getResourceString(context,"unzip_error_not_equal_zip"), zipFilePath);
			return;
		}
		
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
			// size counts every entry, directories included, but count grows only for written
			// files, so the last progress count can stay below size.
			int size = zipFile.size();
			int count = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			
			// Read once per archive; an empty value turns off prefix stripping.
			String needRedundantPath = listener.modifyZipFilesPath();
			
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				String zipEntryName = zipEntry.getName();
				
				if (zipEntry.isDirectory()) {// 目录
						File directory = new File(unZipFilePath + File.separator + zipEntryName);
						// A directory that would resolve outside the destination is only logged
						// and skipped; files in that case report an error instead.
						if (!isInsideDirectory(unZipFilePath, directory.getPath())) {
							LogUtil.i(TAG, "skip entry = " + zipEntryName);
							continue;
						}
						if (!directory.exists()) {
							directory.mkdirs();
						}

				} else {

					// Keeps the name from its first "/" onward, dropping the first path segment.
					// For example, with "game", the entry "game/res/a.png" becomes "/res/a.png".
					// The test uses contains, so the prefix may appear anywhere in the name, but
					// the first segment is what gets removed.
					if(!IsEmtry.isEmtry(needRedundantPath) && zipEntryName.contains(needRedundantPath) && zipEntryName.contains("/")) {
						zipEntryName = zipEntryName.substring(zipEntryName.indexOf("/"), zipEntryName.length());
					}
					
					LogUtil.i(TAG, "inFile = " + zipEntryName);
					
					String outFile = unZipFilePath + File.separator + zipEntryName;
					// Checked after stripping, so the rewritten name is the one that must stay
					// inside the destination.
					if (!isInsideDirectory(unZipFilePath, outFile)) {
						listener.unZipError(GetResource.getResourceString(context,"unzip_error_unzipfile_fail"), zipEntryName);
						continue;
					}
					BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));

					boolean isWriteSuccess = new IOUtil().writeFile(bufferedInputStream, outFile);
					if (isWriteSuccess) {
						count = count + 1;
						listener.finishUnzipNumber(count, size,zipEntryName);
					} else {
						listener.unZipError(GetResource.getResourceString(context,"unzip_error_unzipfile_fail"), zipEntryName);
					}
				}

			}
			zipFile.close();
			// Called after the loop even if some entries failed, so a listener that needs to know
			// about failures must count them from unZipError.
			listener.unzipFinish(zipFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			listener.unZipError(GetResource.getResourceString(context,"unzip_error_unzipfile_exection"), "");
		}
	}
	

	public boolean isZipFile(String zipFilePath){
		// Any path containing ".zip" passes, for example "a.zip.bak". The content is not checked,
		// so a non-zip file fails later with an IOException from ZipFile.
		if (zipFilePath.contains(".zip")) {
			return true;
		}
		return false;
	}
	
	private static boolean isInsideDirectory(String baseDir, String target) throws IOException {
		String base = new File(baseDir + File.separator).getCanonicalPath();
		String path = new File(target).getCanonicalPath();
		// Canonical paths resolve ".." and symlinks. For example, base /data/out with entry "../x"
		// resolves to /data/x and fails the prefix test. The base itself counts as inside. An
		// IOException here reaches unZipFile's catch and ends extraction.
		if (path.equals(base)) {
			return true;
		}
		// The trailing separator stops /data/out2 from matching the base /data/out.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base);
	}
	
	public boolean isExist(String zipFilePath){
		File file = new File(zipFilePath);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
}
