package com.elsarix.core;

/**
 * Base class of the controllers that live as long as the extension's activity.
 */
public abstract class ActivityStateListener
{
}
