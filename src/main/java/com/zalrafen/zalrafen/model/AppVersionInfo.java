/*
 * Serializable version record carrying an API URL, description, download URL, debug flag, version
 * name, size and version code, all kept as strings.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Fields are package-private, so classes in this package can read them without going
		 * through the getters.
		 */
		String api_url;
		String description;
		String url;
		String is_debug;
		String versionName;
		String softSize;
		/**
		 * is_debug and versioncode are strings, not a boolean or an int, so any comparison needs
		 * parsing first; for example, "12" must become 12 before it is tested against a numeric
		 * code.
		 */
		String versioncode;

		public String getApi_url() {
				return api_url;
		}

		public void setApi_url(String api_url) {
				this.api_url = api_url;
		}

		public String getVersionName() {
				return versionName;
		}

		public void setVersionName(String versionName) {
				this.versionName = versionName;
		}

		public String getSoftSize() {
				return softSize;
		}

		public void setSoftSize(String softSize) {
				this.softSize = softSize;
		}

		public String getVersioncode() {
				return versioncode;
		}

		public void setVersioncode(String versioncode) {
				this.versioncode = versioncode;
		}

		public String getDescription() {
				return description;
		}

		public void setDescription(String description) {
				this.description = description;
		}

		public String getUrl() {
				return url;
		}

		public void setUrl(String url) {
				this.url = url;
		}

		public String getIs_debug() {
				return is_debug;
		}

		public void setIs_debug(String is_debug) {
				this.is_debug = is_debug;
		}

		/**
		 * Static accessor that always returns the constant 1.
		 */
		public static long getSerialVersionUID() {
				return serialVersionUID;
		}

}
