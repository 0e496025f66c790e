/*
 * Extracts every entry of a zip archive, read with GBK entry names, into a target directory,
 * creating directories as needed and copying file data in 2048-byte chunks. Before anything is
 * written for an entry, checkInsideDir resolves its output path canonically and throws an
 * IOException if the path falls outside the target directory. The archive is closed in a finally
 * block whether extraction succeeds or fails.
 */
package com.dalvonix.expressway.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipFileUtil {
	
	@SuppressWarnings({ "resource", "rawtypes" })
	public static void unZipFile(String path, String descDir) throws IOException,FileNotFoundException,ZipException {
			
			ZipFile zipFile = new ZipFile(path,"GBK");
			try {
			// The base is made canonical once, so it compares like with like against each
			// canonical target path.
			File baseDir = new File(descDir + "/").getCanonicalFile();
			for(Enumeration entries = zipFile.getEntries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String zipEntryName = entry.getName();
				String outPath = descDir+"/"+zipEntryName;
				checkInsideDir(baseDir, outPath, zipEntryName);
				if(entry.isDirectory()) {
					System.out.println("Decompressing directory -- "+zipEntryName);
					File file = new File(outPath);
					if(!file.exists()){
						file.mkdirs();
					}
					continue;
				} else {
					System.out.println("Decompressing file -- "+zipEntryName);
				}
				// The parent directory is created even without a directory entry for it, because
				// archives may list files without their folders. descDir plus "/" guarantees a
				// slash, so lastIndexOf never returns -1.
				String dir = outPath.substring(0, outPath.lastIndexOf("/"));
				File file = new File(dir);
				if(!file.exists()){
					file.mkdirs();
				}
				try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(descDir+"/"+zipEntryName));
				     BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry))) {
				
				byte[] content = new byte[2048];
				int line;
				while((line=bis.read(content))!=-1) {
				    out.write(content, 0, line);
				}
				
				}
			}
			} finally {
			zipFile.close();
			}
			
    }

	private static void checkInsideDir(File baseDir, String outPath, String entryName) throws IOException {
		String basePath = baseDir.getPath();
		// The trailing separator makes a sibling such as "/data/out2" fail the check for base
		// "/data/out". An exact match is still accepted for an entry that resolves to the base
		// itself.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = new File(outPath).getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
	}
}
