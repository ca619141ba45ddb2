/*
 * Integer constants for UI theme, request method and data-source type, kept in separate ranges
 * (3xx, 2x, 1x) so values from different groups never coincide.
 */
package cn.calvedex.updateapplibrary.model;

public class TypeConfig {

    //ui主题

    /**系统自动匹配*/
    public static final int UI_THEME_AUTO = 300;

    /**自定义*/
    public static final int UI_THEME_CUSTOM = 399;

    public static final int UI_THEME_FH = 313;

    //数据源请求方式

    /**get请求*/
    public static final int METHOD_GET = 20;

    /**post请求*/
    public static final int METHOD_POST = 21;


    //数据源类型（实体类模式或转化后的json数据）
   /** 通过HTTP（无需对数据解析,包含的内容model,可能也有Json）*/
    public static final int DATA_SOURCE_TYPE_MODEL = 10;

    /** 通过HTTP（无需对数据解析,包含的内容url,可能也有Json）*/
    public static final int DATA_SOURCE_TYPE_URL = 11;
    /**通过JSON传递（已对数据解析）*/
    public static final int DATA_SOURCE_TYPE_JSON = 12;
}
