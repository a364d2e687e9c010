package com.dordabex.commons.util;

import java.util.List;

/**
 * One page of items, with its page number, page size and the total count of all pages' items.
 */
public class Page<T> {
	private int page;
	private int pageSize;
	private long total;
	private List<T> items;

	public Page(int page, int pageSize, long total, List<T> items) {
		this.page = page;
		this.pageSize = pageSize;
		this.total = total;
		this.items = items;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotal() {
		return total;
	}

	public List<T> getItems() {
		return items;
	}
}
