/*
 * Replacement, written for this project, of the account record of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Only what the app uses.
 */
package com.wifino1.protocol.app.object;

import java.io.Serializable;

/**
 * The account a login answer describes.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;
	private int iconVer;

	public UserInfo(String name, String email, int iconVer) {
		this.name = name;
		this.email = email;
		this.iconVer = iconVer;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public int getIconVer() {
		return iconVer;
	}
}
