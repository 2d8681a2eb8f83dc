package com.evvator.apps.mobile.bevafamilyedu.bean;

/**
 * One home-screen entry: an id, a name and the address of its icon image.
 */
public class HomeItemBean {

	private String id;
	private String name;
	private String iconUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
