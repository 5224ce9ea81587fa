/*
 * Carries a URL together with second_level and type_id strings; its public fields and plain
 * accessors expose the same three values without checks.
 */
package com.miverix.jikercloud.entity;

public class ApkLoadone {
	public String url;
	public String second_level;
	public String type_id;
	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getSecond_level() {
		return second_level;
	}

	public void setSecond_level(String second_level) {
		this.second_level = second_level;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
