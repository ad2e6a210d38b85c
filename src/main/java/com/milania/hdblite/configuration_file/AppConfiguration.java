/*
 * Chooses the backend root URL from fixed environment addresses and sets the log switch once, when
 * the class first loads. RetrofitService uses HTTP_ROOT as its base URL.
 */
package com.milania.hdblite.configuration_file;

/**
 * 配置上线模式
 */

public class AppConfiguration {

    /**
     * 服务器地址
     */
    public static final String HTTP_DEV = "http://dev.backend.example";      // 开发环境
    public static final String HTTP_TEST = "http://test.backend.example";    // 测试环境
    public static final String HTTP_PRE = "http://pre.backend.example";      // 预发布环境
    public static final String HTTP_PRE2 = "http://pre2.backend.example";    // 预发布环境2
    public static final String HTTP_DEBUG = "http://debug.backend.example";  // 调试环境
    public static final String HTTP_RELEASE = "http://www.backend.example";  // 正式环境

    //当前使用的根URL
    public static final String HTTP_ROOT = HTTP_DEBUG;
    /**
     * 生产模式开关打印日志
     */
    public static boolean PRINT_LOG = false;
    static {
        // This compares string contents, so the release branch runs only when HTTP_ROOT holds the
        // release address. With HTTP_ROOT set to HTTP_DEBUG, the else branch runs.
        if (HTTP_ROOT.equals(HTTP_RELEASE)) {
            // 正式环境
            PRINT_LOG = false;
        } else {
            // 测试环境
            PRINT_LOG = false;
        }
    }
}
