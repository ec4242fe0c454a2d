package com.calderex.beauty.camera.model;

import java.util.Map;

/**
 * Answer of the ICP filing lookup (api/icp): code 200 when a record was found, and data whose
 * "list" entry is the records as a JSON array string.
 */
public class ProviderModel {
    private int code;
    private Map<String, String> data;

    public int getCode() {
        return code;
    }

    public Map<String, String> getData() {
        return data;
    }
}
