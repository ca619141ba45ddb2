/*
 * Derives every server address from one SERVER value, read from the record.server system property
 * once at class load, so changing the property later has no effect. The HTTP-style keys are SERVER
 * itself; the WebSocket key swaps only the leading "http" for "ws", so an https server yields wss,
 * then appends "websocket/"; the analytics key appends "sa". PLATFORM_CODE is the only mutable
 * value here and stays empty until assigned.
 */
package com.privalio.doublerecordingsystem.constants;

/**
 * 常量。所有服务器地址都取自一个设置：系统属性 record.server（以 / 结尾），
 * 默认指向本机回环上的后台替身（stubs/server）。
 */
public class Constant {

    /**
     * 服务器根地址，类加载时读取一次。
     */
    private static final String SERVER = System.getProperty("record.server", "http://127.0.0.1:18080/");

    /**
     * 双录服务（Retrofit 基础地址）
     */
    public static final String BASE_SERVER_NEW_RECORD = SERVER;
    /**
     * 消息服务
     */
    public static final String BASE_URL_MESSAGE = SERVER;
    /**
     * 存储桶签名服务
     */
    public static final String URL_REQUEST_BUCKET_SIGN = SERVER;
    /**
     * 工单服务
     */
    public static final String BASE_SERVER_WEB = SERVER;
    /**
     * H5 页面根地址
     */
    public static final String WEB_URL = SERVER;
    /**
     * WebSocket 地址，调用方在后面拼 clientID/branchNo
     */
    public static final String URL_WEB_SOCKET = SERVER.replaceFirst("^http", "ws") + "websocket/";
    /**
     * 神策数据接收地址
     */
    public static final String SA_SERVER_URL = SERVER + "sa";

    public static final String SAASID = "10001";
    /**
     * 平台编码，登录成功后由返回结果赋值
     */
    public static String PLATFORM_CODE = "";
    /**
     * 小程序所属的微信 AppID（占位）
     */
    public static final String APP_ID_MINI = "wx0000000000000000";
    /**
     * 消息每页条数
     */
    public static final int LIMIT_PAGE = 10;
    /**
     * 默认环境：0 UAT，1 生产，2 准生产
     */
    public static final int ENVIRONMENT_DEFAULT_VALUE = 1;
}
