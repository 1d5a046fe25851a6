package com.elsarix.extension.firebase.database.controller;

import android.os.Handler;
import android.os.Looper;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.events.DatabaseReferenceEvent;
import com.elsarix.extension.firebase.database.utils.JSONUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The transaction controller is instantiated per transaction each having 
 * a unique identifier.
 * <p/>
 * It handles suspending and resuming the thread for the transaction
 * to allow access to modify the data in the ui thread.
 * <p/>
 * doTransaction is called on a background thread and the actionscript implementation
 * uses functions marked as synchronous for which this call should not return until the
 * call back has completed.
 * <p/>
 * To achieve this we use the wait and notifyAll to suspend the thread whilst setting the
 * result we then notify the thread can continue.
 */
public class TransactionController implements Transaction.Handler 
{
	public static final String TAG = TransactionController.class.getSimpleName();

	
	private final String _databaseReferenceIdentifier;
	private final String _transactionIdentifier;

	private final IExtensionContext _extContext;
	/**
	 * Each MutableData passed to doTransaction is stored under a random UUID. That UUID goes to
	 * the script side as "dataid" so its reply can refer to the same data.
	 */
	private final Map<String,MutableData> _data;
	
	/**
	 * Written by setResultAndResume and read by doTransaction after it wakes; null or shouldAbort
	 * makes the transaction abort. Both are reset, under the lock, before each call asks the script.
	 */
	private TransactionResult _result = null;
	private boolean _resumed = false;
	private final Map<String,TransactionController> _transactions;
	

	// --------------------------------------------------------------------------
	//
	// INITIALISATION
	//
	// --------------------------------------------------------------------------

	public TransactionController( String databaseReferenceIdentifier, String transactionIdentifier, final IExtensionContext extContext, Map<String,TransactionController> transactions )
	{
		_databaseReferenceIdentifier = databaseReferenceIdentifier;
		_transactionIdentifier = transactionIdentifier;
		_extContext = extContext;
		_transactions = transactions;
		_data = new HashMap<String, MutableData>();
	}
	
	
	/**
	 * Called when the script side has produced a value; wakes the thread blocked in doTransaction.
	 * dataIdentifier is only logged, so the result goes to whichever call is waiting.
	 */
	public void setResultAndResume( final String dataIdentifier, final TransactionResult result )
	{
		FREUtils.log( TAG, "setResultAndResume( %s, %s )", dataIdentifier, String.valueOf( result ) );
		
		synchronized( this ) 
		{
			_result = result;
			_resumed = true;
			this.notifyAll();
		}
	}

	
	
	// --------------------------------------------------------------------------
	//
	// Handler
	//
	// --------------------------------------------------------------------------
	
	@Override
	public Transaction.Result doTransaction(final MutableData mutableData) 
	{
		// Runs on a background thread and blocks in wait() until setResultAndResume notifies,
		// while the event is dispatched from the main looper.
		FREUtils.log( TAG, "doTransaction( %s )", ( mutableData == null ? "null" : mutableData.toString() ) );

		try
		{
			final String dataIdentifier = UUID.randomUUID().toString();
				
			_data.put( dataIdentifier, mutableData );
		
			// Held from before the post, so the reply cannot notify before wait() has begun.
			synchronized( this ) 
			{
				_result = null;
				_resumed = false;
				//
				// Pass the data to the ui thread for modification
				//
				new Handler( Looper.getMainLooper() ).post( new Runnable() 
				{
					@Override
					public void run() 
					{
						// The data is looked up by its identifier when the posted runnable runs, not
						// captured directly.
						_extContext.dispatchEvent( "doTransaction", formatMutableDataForEvent( _databaseReferenceIdentifier, _transactionIdentifier, dataIdentifier, _data.get( dataIdentifier ) ) );	
					}
				});
				
				//
				// Wait for the result by suspending the thread
				//
				FREUtils.log( TAG, "resultForTransaction(): %s", Thread.currentThread().getName() );
				FREUtils.log( TAG, "resultForTransaction(): wait: %s", dataIdentifier );
				while (!_resumed)
					this.wait();
			}		
			FREUtils.log( TAG, "resultForTransaction(): continue: %s", dataIdentifier );
	
			
			//
			// Got the result data
			//
			if (_result != null && !_result.shouldAbort)
			{
				updateMutableData( mutableData, _result.resultData );
				return Transaction.success(mutableData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Any reply other than a non-aborting result, and any exception, including an interrupted
		// wait, ends in Transaction.abort().
		return Transaction.abort();
	}
	

	private void updateMutableData( MutableData mutableData, TransactionResultData dbData ) 
	{
		mutableData.setValue(dbData.value);
		mutableData.setPriority(dbData.priority);
	}
	
	
	@Override
	public void onComplete( DatabaseError databaseError, boolean committed, DataSnapshot snapshot )
	{
		_transactions.remove( _transactionIdentifier );
		// Not committed with no error means the handler aborted, reported as code -1 "aborted";
		// any other case reports the Firebase error code and message.
		if ( committed && databaseError==null )
		{
			_extContext.dispatchEvent( "dbref:transaction:complete", DatabaseReferenceEvent.formatSnapshotForEvent( _databaseReferenceIdentifier, _transactionIdentifier, snapshot ) );				
		}
		else if ( !committed && databaseError==null )
		{
			_extContext.dispatchEvent( "dbref:transaction:error", DatabaseReferenceEvent.formatForErrorEvent( _databaseReferenceIdentifier, _transactionIdentifier, -1, "aborted" ) );				
		}
		else
		{
			_extContext.dispatchEvent( "dbref:transaction:error", DatabaseReferenceEvent.formatForErrorEvent( _databaseReferenceIdentifier, _transactionIdentifier, databaseError.getCode(), databaseError.getMessage() ) );	
		}
	}
	
	
	
	// -------------------------------------------------------------------------
	//
	// JSON FORMATTING
	//
	// -------------------------------------------------------------------------

	/**
	 * Formats the MutableData construct into the event JSON data
	 * 
	 * @param identifier
	 * @param transactionIdentifier
	 * @param transactionProgressIdentifier
	 * @param mutableData
	 * @return
	 */
	static public String formatMutableDataForEvent( final String identifier, final String transactionIdentifier, final String transactionProgressIdentifier, final MutableData mutableData )
	{
		// Returns "{}" if building the JSON fails; the mutableData key is omitted when the data is
		// null.
		String data = "{}";
		try
		{
			JSONObject json = new JSONObject();
			json.put( "id", identifier );
			json.put( "tid", transactionIdentifier );
			json.put( "dataid", transactionProgressIdentifier );
			if (mutableData != null)
			{
				json.put( "mutableData", JSONUtils.mutableDataToJson( mutableData ) );
			}
			FREUtils.log( TAG, "formatMutableDataForEvent(): %s", json.toString() );
			data = json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}

}
