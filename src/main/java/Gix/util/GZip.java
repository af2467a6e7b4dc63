/*
 * Extracts a zip archive from a file path into a folder, then deletes the archive. Entries are
 * streamed one at a time through a 4 KB buffer, and files or folders that already exist are left
 * untouched. The result is a boolean: any exception is printed and gives false, and the archive is
 * kept.
 */
package Gix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GZip
{

	public static boolean Unzip(String src){

		// Extracts next to the archive: for a/b/c.zip the destination is a/b. The path must
		// contain a '/'.
		String dest = src.substring(0, src.lastIndexOf("/")) ;

		return Unzip(src, dest) ;
	}
	
	public static boolean Unzip(String src, String dest){

		try {
			FileInputStream _inputStream = new FileInputStream(src);
			ZipInputStream zipfile = new ZipInputStream(
					new BufferedInputStream(_inputStream));
			try {
			// The canonical form plus a separator lets the check below compare resolved paths, so
			// entry names using .. that resolve outside dest fail the prefix test.
			String destRoot = new File(dest).getCanonicalPath() + File.separator;
			ZipEntry ze = null;
			while ((ze = zipfile.getNextEntry()) != null) {
				String entryName = ze.getName();
				File f = new File(dest + File.separator + entryName);
				// skip entries that would land outside the destination folder
				if (!f.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (!f.exists()) {
					if (ze.isDirectory()) {
						f.mkdirs();
					} else {
						byte[] buffer = new byte[4096];
						// Parent folders are created first because an archive need not list a
						// directory entry before the files inside it.
						f.getParentFile().mkdirs();
						FileOutputStream fout = new FileOutputStream(f);
						BufferedOutputStream bufOut = new BufferedOutputStream(
								fout, 4096);
						try {
						int count;
						// read on ZipInputStream returns -1 at the end of the current entry, not
						// of the archive, so this loop copies exactly one entry.
						while ((count = zipfile.read(buffer, 0, 4096)) != -1) {
							bufOut.write(buffer, 0, count);
						}

						bufOut.flush();
						} finally {
						bufOut.close();
						}
					}
				}
			}
			} finally {
			zipfile.close();
			}
			// The archive is deleted only after every entry was processed without an exception.
			File f = new File(src);
			f.delete();
			return true ;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false ;
	}
}
