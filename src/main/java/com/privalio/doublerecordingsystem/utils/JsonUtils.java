/*
 * Turns any Java object into a JSON string with fastjson's JSON.toJSONString.
 */
package com.privalio.doublerecordingsystem.utils;

import com.alibaba.fastjson.JSON;

//JSON数据帮助类
public class JsonUtils {

    //把Java对象转换成JSON数据
    public static <T> String objectToJson(T t){
        String jsonStr = JSON.toJSONString(t);
        return jsonStr;
    }

}
