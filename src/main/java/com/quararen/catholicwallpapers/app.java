/*
 * Plain data holder used in several roles. Each constructor fills only its own fields and leaves
 * the rest at null or zero. NotifyService uses the path-and-name form to list the image files.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class app implements Serializable {

	private static final long serialVersionUID = 1L;
	public int iAppDrawableID;
	public float iRating;
	public String strAppName;
	public String strAppPath;
	public String strFilePath;
	public String strCategory;
	public String strImageName;
	public int iCount;

	public app(String FilePath, String ImageName) {
		
		this.strFilePath = FilePath;
		this.strImageName = ImageName;
	}

	public app(int iAppDrawableID, float iRating, String strAppName,
			String strAppPath) {
		this.iAppDrawableID = iAppDrawableID;
		this.iRating = iRating;
		this.strAppName = strAppName;
		this.strAppPath = strAppPath;
	}

	public app(String FilePath, String Category, int iCount) {
		this.strFilePath = FilePath;
		this.strCategory = Category;
		this.iCount = iCount;
		
	}
}
