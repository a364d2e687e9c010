/*
 * Starts an embedded Apache FtpServer with one user, FTPs.ANONYMOUS with password guest, whose
 * home is a temporary folder, and stops it after each test. downloadsAsAnonymous writes seeded
 * random bytes into that home, fetches them with FTPs.download and compares byte for byte;
 * encodesPathBytes checks how FTPs.encode turns a path into the bytes of a charset.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Apache FtpServer on 127.0.0.1 port 21, the port that FTPs.download connects to.
 */
public class FTPsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;
	private File home;

	@Before
	public void startServer() throws Exception {
		home = tmp.newFolder("home");
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(FTPs.ANONYMOUS);
		user.setPassword("guest");
		user.setHomeDirectory(home.getAbsolutePath());
		// Saving the user lets the server accept its login; it is the only account.
		users.save(user);

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(users);
		factory.addListener("default", listener.createListener());
		server = factory.createServer();
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void downloadsAsAnonymous() throws Exception {
		byte[] data = new byte[3000];
		// A fixed seed makes the data the same on every run.
		new Random(7).nextBytes(data);
		// The file is written straight into the user's home, where the server serves it.
		Files.write(data, new File(home, "data.bin"));

		File file = new File(tmp.getRoot(), "copy.bin");
		// An empty second argument still logs in, and FTPs.ANONYMOUS is the only account.
		assertTrue(FTPs.download("127.0.0.1", "", "guest", "data.bin", file));
		assertArrayEquals(data, Files.readBytes(file));

		// A missing remote file makes download return false rather than throw.
		assertFalse(FTPs.download("127.0.0.1", null, "guest", "missing.bin", file));
	}

	@Test
	public void encodesPathBytes() throws Exception {
		// 中 and 文 are D6 D0 and CE C4 in GBK.
		assertEquals("/\u00D6\u00D0\u00CE\u00C4.txt", FTPs.encode("/中文.txt", "GBK"));
	}
}
