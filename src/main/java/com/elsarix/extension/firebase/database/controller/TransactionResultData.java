/*
 * A plain holder with public fields; priority is kept as a String.
 */
package com.elsarix.extension.firebase.database.controller;

/**
 * The value and priority a transaction writes.
 */
public class TransactionResultData
{
	public Object value;
	public String priority;
}
