/*
 * Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp, or full width and
 * automatic height for a smart banner.
 */
package com.google.android.gms.ads;

public final class AdSize
{
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;
	public static final AdSize SMART_BANNER = new AdSize( FULL_WIDTH, AUTO_HEIGHT );

	private final int _width;
	private final int _height;


	public AdSize( int width, int height )
	{
		_width = width;
		_height = height;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}
}
