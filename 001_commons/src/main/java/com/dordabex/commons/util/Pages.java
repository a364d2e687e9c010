package com.dordabex.commons.util;

import com.dordabex.commons.util.callback.Function;
import com.dordabex.commons.util.callback.IFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a new Page that keeps the source page number, page size and total.
 */
public class Pages {

  /**
   * Convert page items. Use in page service.
   *
   * <p>
   * eg. in page service, we can convert dto-objects to domain-objects
   *
   * <pre>
   * Page<XDto> xPage = xService.query(key, page);
   * Page<X> xPages = Pages.convert(xPage, new IFunction<XDto, X>() {
   *  public X apply(XDto dto, Integer index) {
   *    return BeanUtils.copyProperties(X.class, dto);
   *  }
   * });
   * </pre>
   */
  public static <I, O> Page<O> convert(Page<I> page, IFunction<I, O> callback) {
    // The index passed to the callback is the position within this page and starts at 0. It is not
    // the position across all pages.
    List<O> items = new ArrayList<O>(page.getItems().size());
    for (int i = 0; i < page.getItems().size(); i++) {
      items.add(callback.apply(page.getItems().get(i), i));
    }
    return new Page<O>(page.getPage(), page.getPageSize(),
        page.getTotal(), items);
  }

  /**
   * The callback gets the whole item list, and its result is used as is, so its size may differ
   * from the source.
   */
  public static <I, O> Page<O> convert(Page<I> page,
      Function<List<I>, List<O>> callback) {
    List<O> items = callback.apply(page.getItems());
    return new Page<O>(page.getPage(), page.getPageSize(),
        page.getTotal(), items);
  }

}
