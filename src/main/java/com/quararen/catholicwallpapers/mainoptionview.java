/*
 * Serializable holder for an option: a numeric id, a name and an Integer drawable value, all
 * public and set by the constructor.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class mainoptionview implements Serializable {
	private static final long serialVersionUID = 1L;
	public int iOptionID;
	public String strOptionName;
	public Integer iDrawable;
	
	public mainoptionview(int optionID, Integer Drawable,String OptionName)
	{
		this.iOptionID=optionID;
		this.iDrawable=Drawable;
		this.strOptionName=OptionName;
	}
}
