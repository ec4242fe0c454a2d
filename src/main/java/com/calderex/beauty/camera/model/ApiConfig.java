/*
 * Holds a base address and relative endpoint paths that are meant to be appended to it.
 */
package com.calderex.beauty.camera.model;

public class ApiConfig {

    public static final String baseUrl = "http://api.example/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";
    //隐私政策
    public static final String getPolicyInfo = "api/getPolicyInfo";

}
