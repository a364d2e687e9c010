/*
 * Covers the write and read helpers of Files and the extractors of Zips. zip builds a throwaway
 * archive whose file entries hold their own names as UTF-8 text, so each extracted file shows
 * which entry it came from; entries ending in / are folders with no data.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.BusinessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files and Zips.
 */
public class FilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a zip whose entries are the given names; a name not ending in / holds the name itself. */
	private File zip(String... names) throws IOException {
		File zip = tmp.newFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(name.getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	@Test
	public void writesAndReads() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath();
		// The extension works with or without a leading dot; each call creates a new file with a
		// digit-only name, so the two differ.
		File xls = Files.mkUniqueFile(dir, "xls");
		File dotXls = Files.mkUniqueFile(dir, ".xls");
		assertTrue(xls.exists() && xls.getName().matches("\\d+\\.xls"));
		assertTrue(dotXls.getName().matches("\\d+\\.xls"));
		assertFalse(xls.equals(dotXls));

		// Text written as UTF-8 reads back unchanged through readText, Chinese characters
		// included.
		Files.write("中文 text", "UTF-8", xls);
		assertEquals("中文 text", Files.readText(xls));
		// Each write replaces the file's earlier content.
		Files.write(new byte[] { 1, 2, 3 }, xls);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readBytes(xls));
		// The cast picks the Object overload, which serializes the list; readObject takes its
		// return type from the assignment.
		Files.write((Object) new ArrayList<String>(Arrays.asList("a", "b")), xls);
		List<String> list = Files.readObject(xls);
		assertEquals(Arrays.asList("a", "b"), list);
		// The path is looked up on the classpath.
		assertEquals("你好 resource", Files.readTextResource("com/dordabex/commons/util/hello.txt", "UTF-8"));
	}

	@Test
	public void unzipsSingleEntries() throws Exception {
		File out = new File(tmp.getRoot(), "out.txt");
		// An archive with one entry needs no name.
		Zips.unzipSingle(zip("only.txt"), out);
		assertEquals("only.txt", Files.readText(out));
		// With a name, that entry is extracted to the given file even from a subfolder.
		Zips.unzipSingle(zip("a.txt", "dir/b.txt"), out, "dir/b.txt");
		assertEquals("dir/b.txt", Files.readText(out));
		try {
			// Two entries with no name raise BusinessException, as does a name not in the archive.
			Zips.unzipSingle(zip("a.txt", "b.txt"), out);
			fail();
		} catch (BusinessException expected) {
		}
		try {
			Zips.unzipSingle(zip("a.txt"), out, "b.txt");
			fail();
		} catch (BusinessException expected) {
		}
	}

	@Test
	public void unzipsFoldersAndRefusesEntriesOutside() throws Exception {
		File dir = tmp.newFolder("all");
		// Folder entries, even empty ones, become directories, and files land under their entry
		// paths.
		Zips.unzip(zip("dir/", "dir/a.txt", "empty/", "b.txt"), dir);
		assertEquals("dir/a.txt", Files.readText(new File(dir, "dir/a.txt")));
		assertEquals("b.txt", Files.readText(new File(dir, "b.txt")));
		assertTrue(new File(dir, "empty").isDirectory());

		File inner = tmp.newFolder("inner");
		try {
			// An entry whose path climbs out with ../ raises ZipException, and nothing is written
			// beside the target folder.
			Zips.unzip(zip("../x"), inner);
			fail();
		} catch (ZipException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "x").exists());
	}
}
