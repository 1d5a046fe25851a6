/*
 * Mirrors the shouldAbort and resultData properties HostExample sets on its transaction answer.
 */
package com.elsarix.extension.firebase.database.controller;

/**
 * The script side's answer to one doTransaction call.
 */
public class TransactionResult
{
	public boolean shouldAbort;
	public TransactionResultData resultData;
}
