/*
 * Wraps one Firebase DatabaseReference under the identifier given to it by DatabaseController.
 * Callers use it to write, read once, listen, run transactions and queue on-disconnect operations
 * at that location. Writes and reads report back asynchronously. Their Firebase completion
 * callbacks dispatch "dbref:<operation>:complete" or ":error" events tagged with the identifier,
 * so the caller can match a result to its reference. Transactions are kept in a map under their
 * own UUIDs. runTransaction creates an entry there, and resultForTransaction later passes the
 * caller's result to that same entry by its UUID.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.events.DatabaseReferenceEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DatabaseReferenceController
        extends QueryController
{

    public static final String TAG = DatabaseReferenceController.class.getSimpleName();


    public DatabaseReferenceController( String identifier, IExtensionContext extensionContext, DatabaseReference reference )
    {
        // Passes null as the query to QueryController, so the listener overrides below attach the
        // inherited listeners to _reference rather than to a query.
        super( identifier, extensionContext, null );
        _reference = reference;
        _transactions = new HashMap<>();
    }

    @Override
    public void dispose()
    {
        // The superclass is disposed first, and then the reference is dropped and every pending
        // transaction controller is released from the map.
        super.dispose();

        _reference = null;

        _transactions.clear();
        _transactions = null;
    }


    //region CONTROLLER

    public DatabaseReference getReference()
    {
        return _reference;
    }


    public String getKey()
    {
        // Returns "" once disposed; Firebase itself returns a null key for the root reference.
        return (_reference != null) ? _reference.getKey() : "";
    }

    //endregion

    //region SET


    public boolean setValue( Object value, String priority )
    {
        FREUtils.log( TAG, "setValue( )" );
        // _reference is used without a null check, so this must only be called before dispose. The
        // return value is always true and only means the write was submitted.
        _reference.setValue( value, priority, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
            {
                // The callback can arrive after the context has been cleared, and in that case the
                // result is dropped instead of being dispatched.
                if ( _extContext != null)
                {
                    if ( databaseError == null )
                    {
                        _extContext.dispatchEvent( "dbref:setvalue:complete",
                                DatabaseReferenceEvent.formatForEvent( _identifier ) );
                    }
                    else
                    {
                        _extContext.dispatchEvent( "dbref:setvalue:error",
                                DatabaseReferenceEvent.formatForErrorEvent( _identifier,
                                        databaseError.getCode(),
                                        databaseError.getMessage() ) );
                    }
                }
            }
        } );
        return true;
    }


    public boolean updateChildren( Map<String,Object> update )
    {
        FREUtils.log( TAG, "updateChildren()" );
        boolean result = false;
        // A null map returns false without contacting Firebase and without dispatching any event.
        if ( update != null )
        {
            try
            {
                _reference.updateChildren( update, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
                    {
                        if ( _extContext != null)
                        {
                            if ( databaseError == null )
                            {
                                _extContext.dispatchEvent( "dbref:updatechildren:complete",
                                        DatabaseReferenceEvent.formatForEvent( _identifier ) );
                            }
                            else
                            {
                                _extContext.dispatchEvent( "dbref:updatechildren:error",
                                        DatabaseReferenceEvent.formatForErrorEvent( _identifier,
                                                databaseError.getCode(),
                                                databaseError.getMessage() ) );
                            }
                        }
                    }
                } );
                result = true;
            }
            catch (Exception e)
            {
                // An exception thrown synchronously by updateChildren is reported on the same
                // error event as a server failure, but with code 0, since there is no
                // DatabaseError code to give.
                _extContext.dispatchEvent( "dbref:updatechildren:error",
                        DatabaseReferenceEvent.formatForErrorEvent( _identifier,
                                0,
                                e.getMessage() ) );
            }
        }
        return result;
    }


    /**
     * Removes the data at this Database Reference location.
     *
     * If you just want to detach a listener, see removeEventListener()
     */
    public boolean removeValue()
    {
        FREUtils.log( TAG, "removeValue()" );
        // Deletes the data at this location and reports "dbref:removevalue:complete" or ":error";
        // any listeners attached here stay attached.
        _reference.removeValue( new DatabaseReference.CompletionListener()
        {
            @Override
            public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
            {
                if ( _extContext != null)
                {
                    if ( databaseError == null )
                    {
                        _extContext.dispatchEvent( "dbref:removevalue:complete",
                                DatabaseReferenceEvent.formatForEvent( _identifier ) );
                    }
                    else
                    {
                        _extContext.dispatchEvent( "dbref:removevalue:error",
                                DatabaseReferenceEvent.formatForErrorEvent( _identifier,
                                        databaseError.getCode(),
                                        databaseError.getMessage() ) );
                    }
                }
            }
        } );
        return true;
    }



    //endregion


    //region ONCE

    public boolean once()
    {
        FREUtils.log( TAG, "once()" );
        // Firebase calls this listener once with the current value, or with a cancellation, and
        // then removes it, so each call to once() yields exactly one "dbref:once" event.
        _reference.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot )
            {
                FREUtils.log( TAG, "once():onDataChange: " );
                _extContext.dispatchEvent( "dbref:once:complete",
                        DatabaseReferenceEvent.formatSnapshotForEvent( _identifier, dataSnapshot ) );
            }
            @Override
            public void onCancelled( DatabaseError databaseError )
            {
                FREUtils.log( TAG, "once():onCancelled: " );
                _extContext.dispatchEvent( "dbref:once:error",
                        DatabaseReferenceEvent.formatForErrorEvent( _identifier,
                                databaseError.getCode(),
                                databaseError.getMessage() ) );
            }
        } );
        return true;
    }

    //endregion


    //region EVENTS

    @Override
    public boolean addValueEventListener()
    {
        FREUtils.log( TAG, "addValueEventListener()" );
        if (_reference != null)
        {
            // Attaches the value listener held by QueryController. Returns true even when the
            // reference has been disposed and nothing was attached.
            _reference.addValueEventListener( _eventListener );
        }
        return true;
    }


    @Override
    public boolean removeValueEventListener()
    {
        FREUtils.log( TAG, "removeValueEventListener()" );
        if (_reference != null)
        {
            _reference.removeEventListener( _eventListener );
        }
        return true;
    }


    @Override
    public boolean addChildEventListener()
    {
        FREUtils.log( TAG, "addChildEventListener()" );
        if (_reference != null)
        {
            _reference.addChildEventListener( _childListener );
        }
        return true;
    }


    @Override
    public boolean removeChildEventListener()
    {
        FREUtils.log( TAG, "removeChildEventListener()" );
        if (_reference != null)
        {
            _reference.removeEventListener( _childListener );
        }
        return true;
    }

    //endregion




    //region TRANSACTIONS

    public String runTransaction( boolean fireLocalEvents )
    {
        FREUtils.log( TAG, "runTransaction( %b )", fireLocalEvents );
        // Each transaction gets its own UUID, so several transactions can be pending on one
        // reference at the same time; the caller needs the returned UUID to answer this one
        // through resultForTransaction.
        String transactionIdentifier = UUID.randomUUID().toString();
        TransactionController transaction = new TransactionController( _identifier, transactionIdentifier, _extContext, _transactions );
        _transactions.put( transactionIdentifier, transaction );
        // The controller is put into the map before Firebase starts the transaction, so it can
        // already be found when the transaction calls back; the map itself is also given to the
        // controller.
        _reference.runTransaction( transaction, fireLocalEvents );
        return transactionIdentifier;
    }


    public void resultForTransaction( String transactionIdentifier, String data, TransactionResult result )
    {
        FREUtils.log( TAG, "resultForTransaction( %s )", transactionIdentifier );
        // Passes the caller's data and result to the pending transaction; an unknown or already
        // released UUID is only logged.
        TransactionController transaction = _transactions.get( transactionIdentifier );
        if ( transaction != null )
        {
            transaction.setResultAndResume( data, result );
        }
        else
        {
            FREUtils.log( TAG, "Could not find transaction: %s", transactionIdentifier );
        }
    }

    //endregion



    //region ONDISCONNECT

    public boolean onDisconnect_cancel()
    {
        // The onDisconnect operations below are queued on the Firebase server and run when this
        // client disconnects. Their completion listeners ignore the outcome, so no event is
        // dispatched for them.
        FREUtils.log( TAG, "onDisconnect_cancel()" );

        _reference.onDisconnect().cancel( new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
            {
            }
        } );

        return true;
    }


    public boolean onDisconnect_removeValue()
    {
        FREUtils.log( TAG, "onDisconnect_removeValue()" );

        _reference.onDisconnect().removeValue( new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
            {
            }
        } );

        return true;
    }

    public boolean onDisconnect_setValue( Object value, String priority )
    {
        FREUtils.log( TAG, "onDisconnect_setValue( )" );

        _reference.onDisconnect()
                .setValue( value, priority, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
            {
            }
        } );

        return true;
    }


    public boolean onDisconnect_updateChildren( Map<String,Object> update )
    {
        FREUtils.log( TAG, "onDisconnect_updateChildren()" );
        boolean result = false;
        // As with updateChildren, a null map returns false and nothing is queued.
        if ( update != null )
        {
            _reference.onDisconnect().updateChildren( update, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete( DatabaseError databaseError, DatabaseReference databaseReference )
                {
                    if (_extContext != null)
                    {
                        if (databaseError != null)
                        {

                        }
                    }
                }
            } );

            result = true;
        }

        return result;
    }


    //endregion



    private DatabaseReference _reference;


    //transactions
    private Map<String,TransactionController> _transactions = null;

}
