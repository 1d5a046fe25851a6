/*
 * Turns a rectangle and two alignment strings into a banner position.
 */
package com.elsarix.extension.adverts.platforms;

import android.graphics.Rect;

/**
 * Where a banner goes: x and y offsets from the rect's left and top, and alignment codes from the
 * ActionScript strings "top" 1, "bottom" 2, "left" 3, "right" 4 and "center" 5 (anything else 0).
 */
public class AdvertPosition
{
	public int x;
	public int y;
	public int verticalAlign;
	public int horizontalAlign;


	public AdvertPosition( Rect size, String verticalAlign, String horizontalAlign )
	{
		// Only left and top are kept and width and height are dropped, so Rect(0, 0, 320, 50)
		// gives x=0, y=0.
		x = size.left;
		y = size.top;
		this.verticalAlign = alignCode( verticalAlign );
		this.horizontalAlign = alignCode( horizontalAlign );
	}


	private static int alignCode( String align )
	{
		// Matching is exact and case-sensitive, so "Top" gives 0; a null string throws
		// NullPointerException, as a switch on a String does.
		switch (align)
		{
			case "top":		return 1;
			case "bottom":	return 2;
			case "left":	return 3;
			case "right":	return 4;
			case "center":	return 5;
			default:		return 0;
		}
	}


	@Override
	public String toString()
	{
		return String.format( "[x=%d, y=%d, verticalAlign=%d, horizontalAlign=%d]", x, y, verticalAlign, horizontalAlign );
	}
}
