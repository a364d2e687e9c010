/*
 * Checks two behaviours of RideaObjectMapper: dates are written as ISO-style text rather than
 * numbers, and an ExtMenu is written with its children under menu rather than items.
 */
package com.dordabex.commons.web.mvc.jackson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordabex.commons.web.ext.ExtMenu;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RideaObjectMapperTest {
	/** A caller's menu entry; callers implement ExtMenu. */
	public static class Menu implements ExtMenu {
		private final String text;
		private final List<ExtMenu> items;

		Menu(String text, List<ExtMenu> items) {
			this.text = text;
			this.items = items;
		}

		public String getIconCls() { return "icon"; }
		public String getText() { return text; }
		public String getHref() { return "#" + text; }
		public int getOrder() { return 1; }
		/**
		 * Leaf state comes from an empty item list, so the child is a leaf.
		 */
		public boolean isLeaf() { return items.isEmpty(); }
		public List<ExtMenu> getItems() { return items; }
	}

	@Test
	public void writesDatesAsText() throws Exception {
		String json = new RideaObjectMapper().writeValueAsString(Collections.singletonMap("at", new Date(0)));
		// Only the text up to the seconds is compared.
		assertTrue(json, json.startsWith("{\"at\":\"1970-01-01T00:00:00"));
	}

	@Test
	public void writesMenuItemsUnderMenu() throws Exception {
		Menu root = new Menu("root", Arrays.<ExtMenu> asList(new Menu("child", Collections.<ExtMenu> emptyList())));
		RideaObjectMapper mapper = new RideaObjectMapper();
		// The JSON is read back into a tree so properties can be checked by name.
		JsonNode tree = mapper.readTree(mapper.writeValueAsString(root));
		assertEquals("child", tree.get("menu").get(0).get("text").asText());
		assertTrue(tree.get("menu").get(0).get("leaf").asBoolean());
		// The children appear under menu, and no items property is written.
		assertTrue(!tree.has("items"));
	}
}
