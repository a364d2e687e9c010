/*
 * Checks helpers in Collections, Maps and Pages on small literal inputs. groupBy and collect take
 * lambdas; covert2MapList pairs row values with key names; Maps.build, putIf, get and remove work
 * on string-keyed maps; Pages.convert maps a page's items while its paging numbers carry over.
 */
package com.dordabex.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dordabex.commons.exception.BusinessException;
import com.dordabex.commons.exception.DevException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Collections, Maps and Pages.
 */
public class CollectionsTest {
	@Test
	public void groupsAndCollects() {
		// The key function returns null for the empty string, and groupBy keeps it under a null
		// key instead of dropping it; each group keeps input order.
		Map<Character, List<String>> groups = Collections.groupBy(Arrays.asList("ant", "bee", "", "axe"),
				s -> s.isEmpty() ? null : s.charAt(0));
		assertEquals(Arrays.asList("ant", "axe"), groups.get('a'));
		assertEquals(Arrays.asList("bee"), groups.get('b'));
		assertEquals(Arrays.asList(""), groups.get(null));

		// collect passes each element's index along with the element.
		assertEquals(Arrays.asList("a0", "b1"), Collections.collect(Arrays.asList("a", "b"), (s, i) -> s + i));
	}

	@Test
	public void convertsSqlRowsToMaps() {
		String[] keys = { "id", "name", "note" };
		// An Object[] row fills keys by position and maps the missing ones to null, so the map
		// still has 3 entries; a non-array row becomes the value of the first key.
		List<Map<String, Object>> maps = Collections.covert2MapList(
				Arrays.asList(new Object[] { 1, "x" }, "solo"), keys);
		assertEquals(1, maps.get(0).get("id"));
		assertEquals("x", maps.get(0).get("name"));
		assertNull(maps.get(0).get("note"));
		assertEquals(3, maps.get(0).size());
		assertEquals("solo", maps.get(1).get("id"));
		assertNull(maps.get(1).get("name"));
	}

	@Test
	public void buildsAndReadsMaps() {
		// Arguments alternate key and value; the non-string key 2 is stored as "2".
		Map<String, Object> map = Maps.build("a", 1, 2, "b");
		assertEquals(1, map.get("a"));
		assertEquals("b", map.get("2"));
		try {
			// An odd argument count raises DevException, while a null key raises
			// BusinessException.
			Maps.build("a", 1, "b");
			fail();
		} catch (DevException expected) {
		}
		try {
			Maps.build(null, 1);
			fail();
		} catch (BusinessException expected) {
		}

		Map<String, Object> target = new HashMap<String, Object>();
		// putIf skips a null value and a null key alike.
		Maps.putIf(target, "k", null);
		Maps.putIf(target, null, "v");
		assertEquals(0, target.size());
		Maps.putIf(target, "k", "v");
		assertEquals("v", Maps.get(target, "k", "default"));
		assertEquals("default", Maps.get(target, "missing", "default"));
		Maps.remove(target, "k");
		assertEquals(0, target.size());
	}

	@Test
	public void convertsPages() {
		Page<Integer> page = new Page<Integer>(2, 10, 31, Arrays.asList(5, 6));
		// The item function gets each item with its index; page, pageSize and total are copied
		// unchanged.
		Page<String> items = Pages.convert(page, (n, i) -> n + "@" + i);
		assertEquals(Arrays.asList("5@0", "6@1"), items.getItems());
		assertEquals(2, items.getPage());
		assertEquals(10, items.getPageSize());
		assertEquals(31, items.getTotal());

		// The list form maps the whole item list at once, here to its size, and the total stays
		// 31.
		Page<Integer> sizes = Pages.convert(page, (List<Integer> list) -> Arrays.asList(list.size()));
		assertEquals(Arrays.asList(2), sizes.getItems());
		assertEquals(31, sizes.getTotal());
	}
}
