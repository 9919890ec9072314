/*
 * Base for controllers whose handlers write a JSON envelope straight to the servlet response
 * instead of returning a view. Each result method builds an ordered code/msg object, adds data on
 * success, and writes the whole body with a JSON content type, so a handler calls just one of them
 * per request.
 */
package com.bradadex.core.generic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;

/** 控制器基类: 以 {"code","msg","data"} 写出 JSON 结果 */
public abstract class BaseController {

    /** 当前请求 (Spring 为每个请求提供的代理) */
    @Autowired
    protected HttpServletRequest request;
    /**
     * Injected like request, and resolved to the current request's response.
     */
    @Autowired
    private HttpServletResponse response;

    /** 声明处理方法自行写出响应, Spring MVC 不再渲染视图 */
    @ModelAttribute
    public void writesOwnResponse(HttpServletResponse ignored) {
    }

    protected void resultSuccess() {
        resultSuccess(null);
    }

    protected void resultSuccess(Object data) {
        // Without WriteMapNullValue, null fields are dropped, so resultSuccess() sends no data key
        // at all.
        write(JSON.toJSONString(result("200", "成功").fluentPut("data", data)));
    }

    /** 同时写出空字段, 日期为 yyyy-MM-dd HH:mm:ss */
    protected void resultSuccessWithNulls(Object data) {
        write(JSON.toJSONString(result("200", "成功").fluentPut("data", data), SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat));
    }

    protected void resultError(String code, String msg) {
        write(JSON.toJSONString(result(code, msg)));
    }

    private JSONObject result(String code, String msg) {
        // JSONObject(true) keeps insertion order, so code comes before msg and data in the output.
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    @SneakyThrows(IOException.class)
    private void write(String json) {
        // The content type with its charset is set before getWriter, so the writer encodes in
        // UTF-8.
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(json);
    }
}
