/*
 * Holds one SavedWall table row as read by NotifyService: the row ID, the image path, and the
 * rotation mark compared with the table maximum.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class SavedWall implements Serializable {
	private static final long serialVersionUID = 1L;
	public int iSavedWallID;
	public String strFilePath;
	public int iValue;

	public SavedWall(int SavedWallID, String FilePath, int iValue) {
		this.iSavedWallID = SavedWallID;
		this.strFilePath = FilePath;
		this.iValue = iValue;
	}
}
