/*
 * Describes a nested menu entry for JSON output; Jackson writes each entry's child entries under
 * the name "menu".
 */
package com.dordabex.commons.web.ext;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public interface ExtMenu {
	public String getIconCls();

	public String getText();

	public String getHref();

	public int getOrder();

	public boolean isLeaf();

	@JsonProperty("menu")
	public List<ExtMenu> getItems();
}
