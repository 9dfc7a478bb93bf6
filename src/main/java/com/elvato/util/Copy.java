/*
 * Copies one file into a folder under its own name, 8 KB at a time, replacing any file of that
 * name already there; exceptions are printed and not rethrown.
 */
package com.elvato.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy {
	// 把文件以原名复制到目录中
	public void copyFile(String srcPath, String folder) {
		File src = new File(srcPath);
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(new File(folder, src.getName()));
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file, and only len bytes are written, so the last short
			// chunk carries no stale buffer bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
