/*
 * Runs Action against a local com.sun.net.httpserver server that answers /text with 200 and a
 * UTF-8 body of Chinese and Latin text, and every other path with 404. queryText must return the
 * decoded body and queryFile must write it to a file; on a 404 both must throw
 * HttpUnSuccessfulException, and queryFile must leave no file behind.
 */
package com.dordabex.commons.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.HttpUnSuccessfulException;
import com.dordabex.commons.util.Files;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActionTest {
	private static final String BODY = "你好, world";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/text");
				byte[] body = (found ? BODY : "gone").getBytes("UTF-8");
				// The length is the byte count of the UTF-8 body, not its character count, since
				// each Chinese character takes several bytes.
				exchange.sendResponseHeaders(found ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fetchesTextAndFile() throws IOException {
		Action action = new Action();
		assertEquals(BODY, action.queryText(new HttpGet(base + "/text")));

		File file = new File(tmp.getRoot(), "body.txt");
		// The value queryFile returns exposes the status code, 200 for /text.
		assertEquals(200, action.queryFile(new HttpGet(base + "/text"), file).getStatusCode());
		assertEquals(BODY, Files.readText(file));
	}

	@Test
	public void failingStatusThrows() throws IOException {
		Action action = new Action();
		try {
			action.queryText(new HttpGet(base + "/missing"));
			fail();
		} catch (HttpUnSuccessfulException e) {
			// The exception message begins with the response status line.
			assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP/1.1 404"));
		}
		File file = new File(tmp.getRoot(), "missing.txt");
		try {
			action.queryFile(new HttpGet(base + "/missing"), file);
			fail();
		} catch (HttpUnSuccessfulException e) {
			// A failed download must not create the target file.
			assertFalse(file.exists());
		}
	}
}
