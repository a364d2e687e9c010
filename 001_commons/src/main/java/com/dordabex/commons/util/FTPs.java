package com.dordabex.commons.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPs {
	private static final Log log = LogFactory.getLog(FTPs.class);
	public static final String ANONYMOUS = "Anonymous";

	/**
	 * 从指定的FTP地址下载文件
	 * <p>
	 * 目标文件不存在时会创建该文件，已存在时会被覆盖。
	 * 
	 * @param server   FTP服务器地址
	 * @param username 用户名，为空时使用匿名用户
	 * @param password 密码
	 * @param remoteFilePath 远程文件的相对路径
	 * @param file           目的文件
	 * @return 是否下载成功
	 * @throws SocketException
	 * @throws IOException
	 */
	public static boolean download(String server, String username, String password, String remoteFilePath, File file)
			throws SocketException, IOException {
		// An empty username logs in as Anonymous with the given password.
		if(StringUtils.isEmpty(username)) {
			username = ANONYMOUS;
		}
		FTPClient ftp = new FTPClient();
		ftp.connect(server);
		// Disconnects in finally, so the control socket is closed when a step throws too.
		try {
			ftp.login(username, password);
			// Binary mode makes the file's bytes arrive unchanged.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);

			// The local file is created or truncated before the transfer, so it is left empty or
			// partial when retrieval fails.
			if(file.exists()) {
				log.warn(new StringBuilder("download file: ").append("ftp://").append(server).append(remoteFilePath)
						.append(", local file:").append(file.getAbsolutePath()).append(" exsisted, will override!").toString());
			} else {
				file.createNewFile();
			}

			FileOutputStream fos = null;
			boolean success = false;
			try {
				fos = new FileOutputStream(file);
				success = ftp.retrieveFile(remoteFilePath, fos);
			} finally {
				if(fos != null) {
					fos.close();
				}
			}

			ftp.logout();
			return success;
		} finally {
			ftp.disconnect();
		}
	}

	public static String encode(String remoteFilePath, String charset) throws UnsupportedEncodingException {
		// Re-wraps the charset bytes as ISO-8859-1 chars, one char per byte, so a client that
		// sends commands in ISO-8859-1 transmits the original bytes.
		return new String(remoteFilePath.getBytes(charset), "ISO-8859-1");
	}


}
