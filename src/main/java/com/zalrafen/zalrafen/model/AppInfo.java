/*
 * Serializable holder for an Android update check. It keeps the APK download URL and size as
 * strings, plus an update description, an int upgrade flag and a version name, each reached only
 * through its getter and setter.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class AppInfo implements Serializable{
		/**
		 * Fixed at 1, so serialized instances stay readable for as long as this value is left
		 * unchanged.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * android-apk下载地址
		 */
		private String apkUrl;

		public String getApkUrl() {
				return apkUrl;
		}

		public void setApkUrl(String apkUrl) {
				this.apkUrl = apkUrl;
		}

		/**
		 * android-apk大小
		 */
		private String apkSize;

		public String getApkSize() {
				return apkSize;
		}

		public void setApkSize(String apkSize) {
				this.apkSize = apkSize;
		}

		/**
		 * 版本描述
		 */
		private String update_txt;

		/**
		 * 是否升级
		 */
		private int is_update;

		/**
		 * 版本名称
		 */
		private String version_name;

		/**
		 * is_update is a primitive int, so it reads 0 when it was never set.
		 */
		public int getIs_update() {
				return is_update;
		}

		public void setIs_update(int is_update) {
				this.is_update = is_update;
		}

		public String getUpdate_txt() {
				return update_txt;
		}

		public void setUpdate_txt(String update_txt) {
				this.update_txt = update_txt;
		}

		public String getVersion_name() {
				return version_name;
		}

		public void setVersion_name(String version_name) {
				this.version_name = version_name;
		}

}
