package com.evvator.apps.mobile.bevafamilyedu.bean;

import java.io.Serializable;

/**
 * One playable video: a numeric id, a title, icon and MP4 addresses, the album it belongs to, and
 * whether it needs payment. It is Serializable, so it can be put into an Intent or Bundle extra.
 */
public class VideoBean implements Serializable {

	/**
	 * A fixed serial version keeps passed instances readable as long as the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/** true for a fee (VIP) video, false for a free one */
	private boolean feeType;
	private String iconUrl;
	private String mp4Url;
	private String albumName;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFeeType() {
		return feeType;
	}

	public void setFeeType(boolean feeType) {
		this.feeType = feeType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}
