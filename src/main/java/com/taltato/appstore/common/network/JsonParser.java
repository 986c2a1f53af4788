package com.taltato.appstore.common.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * 通用json 解析类
 **/
public class JsonParser {

    /**
     * 解析成javabean
     * @param cls 如果是复杂类：new TypeReference<Test<Base>>() {}，中括号是必须的，父类无法推断出参数
     */
    public static <T> T parse(String jsonString, final TypeReference<T> cls){
        return JSON.parseObject(jsonString, cls) ;
    }

}
