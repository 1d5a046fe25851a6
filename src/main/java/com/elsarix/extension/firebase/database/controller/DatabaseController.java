/*
 * Holds the Firebase Realtime Database instance and hands out string identifiers for the
 * references and queries it wraps, so that callers work with strings instead of Firebase objects.
 * Database-wide calls go straight to FirebaseDatabase, and any exception they throw is passed to
 * FREUtils.handleException. storeReference and storeQuery wrap a Firebase object in a controller,
 * keep it in one of two maps and return the key for it. Later calls use that key to get the
 * controller back through getReferenceByIdentifier or getQueryByIdentifier, and to release it
 * through disposeByIdentifier.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.HashMap;
import java.util.UUID;

public class DatabaseController
        extends ActivityStateListener
{

    public static final String TAG = DatabaseController.class.getSimpleName();

    //region CONSTRUCTOR

    public DatabaseController( IExtensionContext extContext )
    {
        _extContext = extContext;

        // These maps own the stored controllers, keyed by the identifiers this class returns; an
        // entry stays here until disposeByIdentifier removes it.
        _references = new HashMap<>();
        _queries = new HashMap<>();
        _database = FirebaseDatabase.getInstance();
    }


    /**
     * Clears the database and context fields; the data methods that follow dereference _database,
     * so they are not meant to be called after this.
     */
    public void dispose()
    {
        if (_database != null )
        {
            _database = null;
        }
        _extContext = null;
    }

    //endregion

    //region DATA METHODS

    public boolean setPersistenceEnabled(boolean enabled)
    {
        // Firebase only accepts this setting before the database instance is first used, and it
        // throws otherwise; the catch turns that exception into a false return.
        FREUtils.log( TAG, "setPersistenceEnabled( %b )", enabled );
        boolean result = true;
        try
        {
            _database.setPersistenceEnabled( enabled );
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
            result = false;
        }
        return result;
    }


    public String getSdkVersion()
    {
        FREUtils.log( TAG, "getSdkVersion()" );
        // Stays empty if the SDK call throws, so an empty string means the version could not be
        // read.
        String result = "";
        try
        {
            result = FirebaseDatabase.getSdkVersion();
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
        return result;
    }


    public String getReference( String path )
    {
        FREUtils.log( TAG, "getReference( %s )", path );
        try
        {
            DatabaseReference ref = null;
            // A null or empty path selects the root of the database rather than a child location.
            if (path == null || path.length() <= 0)
            {
                ref = _database.getReference();
            }
            else
            {
                ref = _database.getReference( path );
            }
            return storeReference(ref);
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
        return "";
    }


    public String getReferenceFromUrl( String url )
    {
        FREUtils.log( TAG, "getReferenceFromUrl( %s )", url );
        // A null or empty URL skips the lookup entirely and returns "", the same value returned
        // when Firebase rejects the URL.
        if (url != null && url.length() > 0)
        {
            try
            {
                DatabaseReference ref = _database.getReferenceFromUrl( url );
                return storeReference(ref);
            }
            catch (Exception e)
            {
                FREUtils.handleException( e );
            }
        }
        return "";
    }


    public void purgeOutstandingWrites()
    {
        FREUtils.log( TAG, "purgeOutstandingWrites()" );
        try
        {
            _database.purgeOutstandingWrites();
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
    }


    public void goOnline()
    {
        FREUtils.log( TAG, "goOnline()" );
        try
        {
            _database.goOnline();
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
    }


    public void goOffline()
    {
        FREUtils.log( TAG, "goOffline()" );
        try
        {
            _database.goOffline();
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
    }

    //endregion



    public DatabaseReferenceController getReferenceByIdentifier( String identifier )
    {
        FREUtils.log( TAG, "getReferenceByIdentifier( %s )", identifier );
        // Returns null for an identifier that was never stored or has already been disposed.
        return _references.get( identifier );
    }

    public QueryController getQueryByIdentifier( String identifier )
    {
        FREUtils.log( TAG, "getQueryByIdentifier( %s )", identifier );
        return _queries.get( identifier );
    }


    /**
     * Both maps are checked because the caller does not say which kind of object the identifier
     * names. Path identifiers start with "/" and query identifiers are UUIDs, so at most one of
     * the two maps can match.
     */
    public void disposeByIdentifier( String identifier )
    {
        FREUtils.log( TAG, "disposeByIdentifier( %s )", identifier );
        DatabaseReferenceController dbref = _references.get( identifier );
        if (dbref != null)
        {
            dbref.dispose();
            _references.remove( identifier );
        }
        QueryController query = _queries.get( identifier );
        if (query != null)
        {
            query.dispose();
            _queries.remove( identifier );
        }
    }


    /**
     * Store a reference from the Firebase, store it and return the identifier
     *
     * @param ref The DatabaseReference to wrap and store
     * @return The identifier for this reference
     */
    public String storeReference( DatabaseReference ref )
    {
        if ( ref == null )
        {
            return "";
        }

        // The identifier depends only on the reference's path, so storing the same location twice
        // returns the same identifier and reuses the controller that already exists.
        String identifier = generateIdentifierForReference( ref );
        if ( ! _references.containsKey( identifier ) )
        {
            DatabaseReferenceController dbref = new DatabaseReferenceController( identifier, _extContext, ref );
            _references.put( identifier, dbref );
        }
        return identifier;
    }

    public String storeQuery( Query query )
    {
        if ( query == null )
        {
            return "";
        }

        // Queries have no stable path-based key, so each call gets a fresh random identifier and a
        // new controller, even for an equivalent query.
        String identifier = UUID.randomUUID().toString();
        QueryController q = new QueryController( identifier, _extContext, query );
        _queries.put( identifier, q );

        return identifier;
    }


    /**
     * Generate an identifier for this reference
     */
    private String generateIdentifierForReference( DatabaseReference ref )
    {
        // Builds the full path by recursing up through the parents, and the root's null key
        // becomes "/". For example, for users/alice, the root gives "/", users gives "/users/" and
        // alice gives "/users/alice/". The root reference alone gives "/".
        String id = ( ref.getKey() == null ) ? "/" : ref.getKey() + "/";
        if ( ref.getParent() != null )
        {
            id = generateIdentifierForReference( ref.getParent() ) + id;
        }
        return id;
    }



    private IExtensionContext _extContext;

    private FirebaseDatabase  _database;

    private HashMap<String,DatabaseReferenceController> _references;
    private HashMap<String,QueryController> _queries;

}
