/*
 * Names matched against the platform string ActionScript passes; this class defines these three.
 */
package com.elsarix.extension.adverts.platforms;

/**
 * The platform types ActionScript names in isPlatformSupported and initialise.
 */
public class AdvertPlatforms
{
	public static final String ADVERT_PLATFORM_ADMOB = "admob";
	public static final String ADVERT_PLATFORM_DOUBLECLICK = "doubleclick";
	public static final String ADVERT_PLATFORM_IAD = "iad";
}
