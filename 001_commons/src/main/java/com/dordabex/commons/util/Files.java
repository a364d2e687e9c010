/*
 * File and stream helpers, mostly thin wrappers over Commons IO, plus Java serialization of
 * objects to and from files. Methods that take a stream close it. closeChain closes several
 * handles and swallows IOException, so one failure does not stop the rest. Reading text without an
 * explicit encoding uses DEFAULT_CHARSET.
 */
package com.dordabex.commons.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class Files {
	public static final String DEFAULT_CHARSET = "UTF-8";

	public static void closeChain(Closeable... closeables) {
		for(Closeable c : closeables) {
			try {
				// Null entries are skipped, so handles that were never opened can be passed in.
				if(c != null){
					c.close();	
				}
			} catch(IOException e) {
				// ignore
			}
		}
	}

	/**
	 * 返回一个无重复的File对象
	 * <p>
	 * 名称是当前时间的毫秒数。当提供ext参数时，则ext将作为文件的扩展名，否则为无扩展名的文件
	 * 
	 * @param path 文件路径
	 * @param ext 文件扩展名（如果是".xxx"或者"xxx", 最后都会补上"."），可以为空
	 * @return 不重复的文件
	 * @throws IOException
	 */
	public synchronized static File mkUniqueFile(String path, String ext) throws IOException {
		File file = null;
		String name = null;
		// Retries with a new millisecond timestamp until no file of that name exists; synchronized
		// keeps two callers in this JVM from choosing the same name at once.
		do {
			name = String.valueOf(System.currentTimeMillis());
			if(ext != null) {
				name += (ext.startsWith(".") ? ext : ("."+ext));
			}
			file = new File(FilenameUtils.concat(path, name));
		} while(file.exists());
		// Creating the file here makes later calls see the name as taken.
		FileUtils.touch(file);
		return file;
	}
	
	public static byte[] readBytes(File file) throws IOException{
		return FileUtils.readFileToByteArray(file);
	}
	
	public static <T> T readObject(File file) throws IOException, FileNotFoundException, ClassNotFoundException {
		InputStream is = FileUtils.openInputStream(file);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(is);
			@SuppressWarnings("unchecked") T ret = (T) ois.readObject();
			return ret;
		} finally {
			// If the ObjectInputStream constructor threw, ois is null and is is still closed.
			Files.closeChain(is, ois);
		}		
	}
	
	public static String readText(File file) throws IOException{
		return readText(file, DEFAULT_CHARSET);
	}
	
	public static String readText(File file, String encoding) throws IOException{
		return FileUtils.readFileToString(file, encoding);
	}

	
	public static String readText(InputStream input, String encoding) throws IOException{
		try {
			return IOUtils.toString(input, encoding);
		} finally {
			Files.closeChain(input);
		}
	}
	
	public static String readTextResource(String rsrcName, String encoding) throws IOException{
		InputStream is = Files.class.getClassLoader().getResourceAsStream(rsrcName);
		return readText(is, encoding);
	}
	
	
	public static void write(byte[] bytes, File file) throws IOException{
		FileUtils.writeByteArrayToFile(file, bytes);
	}
	
	public static void write(InputStream input, File file) throws IOException{
		FileOutputStream output = null;
		try {
			output = FileUtils.openOutputStream(file);
			IOUtils.copy(input, output);
		} finally {
			// The caller's input stream is closed too, so it cannot be read again afterwards.
			Files.closeChain(input, output);
		}
	}
	
	public static void write(Object obj, File file) throws IOException{
		OutputStream os = null;
		ObjectOutputStream oos = null;
		try {
			os = new FileOutputStream(file);
			oos = new ObjectOutputStream(os);
			oos.writeObject(obj);
		} finally {
			Files.closeChain(os, oos);
		}		
	}
	
	public static void write(String text, File file) throws IOException{
		// This overload passes no encoding, so Commons IO uses the platform default charset rather
		// than DEFAULT_CHARSET.
		FileUtils.writeStringToFile(file, text);
	}
	
	public static void write(String text, String encoding, File file) throws IOException{
		FileUtils.writeStringToFile(file, text, encoding);
	}
}
