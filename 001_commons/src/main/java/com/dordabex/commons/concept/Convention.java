package com.dordabex.commons.concept;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * source-only marker annotation
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Convention {

}
