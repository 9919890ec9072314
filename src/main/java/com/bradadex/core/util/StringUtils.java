/*
 * Project alias for the commons-lang3 StringUtils, used by the date and paging helpers.
 */
package com.bradadex.core.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
