/*
 * Checks ObjectViewer's text dump of a nested object, BeanUtil.isSimpleClass on a few classes, and
 * Generic.getAnyType, whose result type comes from the variable it is assigned to.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordabex.commons.concept.Generic;
import com.dordabex.commons.util.bean.BeanUtil;
import com.dordabex.commons.util.text.report.ObjectViewer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * ObjectViewer, BeanUtil and Generic.
 */
public class ObjectViewerTest {
	public static class Item {
		public String getName() {
			return "n";
		}
	}

	@Test
	public void dumpsObjectTree() {
		// A map holding a list of a number and a bean.
		Object tree = Collections.singletonMap("items", Arrays.asList(1, new Item()));
		// Each level indents two more spaces before |__ and lines end in CRLF; a list shows its
		// size, elements their index, and a bean its class name followed by its getter values.
		assertEquals("[Map]\r\n|__items:[List:2]\r\n  |__[0]:1\r\n  |__[1]:" + Item.class.getName() + "\r\n"
				+ "    |__getName:n\r\n", new ObjectViewer().obj2String(tree));
	}

	@Test
	public void tellsSimpleClasses() {
		assertTrue(BeanUtil.isSimpleClass(BigDecimal.class));
		assertTrue(BeanUtil.isSimpleClass(String.class));
		assertTrue(BeanUtil.isSimpleClass(Boolean.class));
		// The primitive int and Character are not simple, though BigDecimal, String and Boolean
		// are.
		assertFalse(BeanUtil.isSimpleClass(int.class));
		assertFalse(BeanUtil.isSimpleClass(Character.class));
	}

	@Test
	public void infersAnyType() {
		Generic generic = new Generic();
		// One argument comes back as it is; several come back as an Object array.
		String one = generic.getAnyType("x");
		assertEquals("x", one);
		Object[] several = generic.getAnyType("x", 2);
		assertArrayEquals(new Object[] { "x", 2 }, several);
		// A class argument gives a new instance, an empty list here, while the interface List
		// gives null.
		ArrayList<?> list = generic.getAnyType(ArrayList.class);
		assertEquals(0, list.size());
		assertNull(generic.getAnyType(List.class));
	}
}
