/*
 * Carries one AppVersionInfo in data on top of what BaseEntity provides; data stays null until
 * setData runs.
 */
package com.zalrafen.zalrafen.model;

import com.zalrafen.zalrafen.network.BaseEntity;

/**
 * app版本更新
 *
 */

public class VersionEntity extends BaseEntity {
    private AppVersionInfo data; // 版本信息实体

    public AppVersionInfo getData() {
        return data;
    }

    public void setData(AppVersionInfo data) {
        this.data = data;
    }
}
