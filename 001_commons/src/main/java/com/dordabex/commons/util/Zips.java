/*
 * Extracts ZIP archives to disk, either one entry into a given file or every entry under an output
 * directory. Each method opens its own ZipFile and closes it in a finally block, so the archive is
 * released even when an entry check throws. Entry bytes are written out through the Files.write
 * helper.
 */
package com.dordabex.commons.util;

import com.dordabex.commons.exception.BusinessException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Zips {

	public static void unzipSingle(File zip, File file) throws ZipException,
			IOException {
		ZipFile zf = new ZipFile(zip);

		try {
			// Archives with zero entries and archives with two or more are both rejected, so the
			// entry read next is the only one.
			if (zf.size() != 1) {
				throw new BusinessException("the entries size is 0 or not only one,zip file"
						+ zip.getAbsolutePath());
			}

			ZipEntry entry = zf.entries().nextElement();
			Files.write(zf.getInputStream(entry), file);
		} finally {
			zf.close();
		}
	}

	public static void unzipSingle(File zip, File file, String entryName)
			throws ZipException, IOException {
		ZipFile zf = new ZipFile(zip);

		try {
			ZipEntry entry = zf.getEntry(entryName);
			if (entry == null) {
				throw new BusinessException("entry[" + entryName
						+ "] not found in zip file:" + zip.getAbsoluteFile());
			}

			Files.write(zf.getInputStream(entry), file);
		} finally {
			zf.close();
		}
	}

	public static void unzip(File zip, File outputDir)
			throws FileNotFoundException, IOException {
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outputDir, entry.getName());
				// An entry name such as "../x" resolves outside outputDir; the canonical-path
				// check throws before anything for that entry is written.
				if (!isInside(outputDir, file)) {
					throw new ZipException("entry[" + entry.getName()
							+ "] is outside of output dir:" + outputDir.getAbsolutePath());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					Files.write(zf.getInputStream(entry), file);
				}
			}
		} finally {
			zf.close();
		}
	}

	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator stops a sibling such as /out2/a from passing as inside /out,
		// which a bare prefix test would accept.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
}
