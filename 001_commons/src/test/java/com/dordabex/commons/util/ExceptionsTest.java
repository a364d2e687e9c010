/*
 * Checks Exceptions.findExceptionOf and the assertEqual helpers of BusinessException and
 * DevException. The chain top, io, root lets one search pass over several causes; the assertions
 * check which pairs pass and what message each exception carries.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.BusinessException;
import com.dordabex.commons.exception.DevException;

import java.io.IOException;

import org.junit.Test;

public class ExceptionsTest {
	@Test
	public void findsExceptionInCauseChain() {
		IllegalStateException root = new IllegalStateException();
		IOException io = new IOException(root);
		RuntimeException top = new RuntimeException(io);
		// The search includes the starting throwable and follows getCause, returning the first
		// instance of the given class.
		assertSame(io, Exceptions.findExceptionOf(top, IOException.class));
		assertSame(root, Exceptions.findExceptionOf(top, IllegalStateException.class));
		// With several classes any of them may match, and top itself is a RuntimeException; with
		// no match the result is null.
		assertSame(top, Exceptions.findExceptionOf(top, ClassNotFoundException.class, RuntimeException.class));
		assertNull(Exceptions.findExceptionOf(top, ClassNotFoundException.class));
	}

	@Test
	public void assertsEquality() {
		// Two nulls count as equal.
		BusinessException.assertEqual(null, null);
		DevException.assertEqual("a", "a");
		try {
			// The trailing arguments are joined into the message: "value ", 1 and " differs".
			BusinessException.assertEqual("a", null, "value ", 1, " differs");
			fail();
		} catch (BusinessException e) {
			assertEquals("value 1 differs", e.getMessage());
		}
		try {
			BusinessException.assertEqual(null, "a");
			fail();
		} catch (BusinessException e) {
			// With no message parts the message is empty.
			assertEquals("", e.getMessage());
		}
		try {
			DevException.assertEqual(1, 2, "bad");
			fail();
		} catch (DevException e) {
			// DevException puts a fixed prefix before the joined parts and wraps them in brackets.
			assertEquals("for dev:开发期异常[bad]", e.getMessage());
		}
	}
}
