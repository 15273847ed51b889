/*
 * Thin wrappers that serialize an object to JSON text and parse it back through fastjson.
 */
package kd.scmc.scmdi.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 序列化工具
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
