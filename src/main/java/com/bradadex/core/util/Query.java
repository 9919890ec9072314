/*
 * Paging parameters as a named-parameter map: copies the request params, then overwrites page,
 * limit and offset with parsed numbers.
 */
package com.bradadex.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

/** 分页查询参数: page (默认 1)、limit (默认 10)、offset */
public class Query extends LinkedHashMap<String, Object> {

    @Getter
    private final int page;
    @Getter
    private final int limit;

    public Query(Map<String, Object> params) {
        super(params);
        page = number(params.get("page"), 1);
        limit = number(params.get("limit"), 10);
        put("page", page);
        put("limit", limit);
        // Zero-based row offset for LIMIT; page 2 with limit 2 gives an offset of 2.
        put("offset", (page - 1) * limit);
    }

    private static int number(Object value, int defaultValue) {
        // Non-numeric text throws NumberFormatException.
        return value == null || StringUtils.isBlank(value.toString()) ? defaultValue : Integer.parseInt(value.toString());
    }
}
