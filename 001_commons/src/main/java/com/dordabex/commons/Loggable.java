/*
 * Base class that gives every subclass a logger named after its runtime class, plus one shared
 * dev-error log.
 */
package com.dordabex.commons;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Loggable {
	public static Log LOG_DEV = LogFactory.getLog("dev.error");
	protected final Log log = LogFactory.getLog(getClass());
}
