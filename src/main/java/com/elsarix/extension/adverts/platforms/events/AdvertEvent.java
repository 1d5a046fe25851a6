/*
 * Codes sent through IExtensionContext.dispatchEvent for a received or failed advert and for the
 * user presenting, dismissing or leaving it.
 */
package com.elsarix.extension.adverts.platforms.events;

/**
 * The status event codes a banner sends to ActionScript.
 */
public class AdvertEvent
{
	public static final String ADVERT_EVENT_RECEIVED_AD = "advert:received";
	public static final String ADVERT_EVENT_ERROR = "advert:error";
	public static final String ADVERT_USER_EVENT_PRESENT = "advert:present";
	public static final String ADVERT_USER_EVENT_DISMISSED = "advert:dismissed";
	public static final String ADVERT_USER_EVENT_LEAVE = "advert:leave";
}
