/*
 * Wraps the signed-in Firebase user's account operations so each one runs as an asynchronous
 * Firebase Task and reports back through the extension context. Each operation method first checks
 * that there is a current user. It then starts the Task and returns at once. Its boolean only says
 * whether the request was sent. The outcome arrives later in a completion listener. That listener
 * logs any failure and then always dispatches an event named "user:<operation>:complete", with a
 * payload built by FirebaseUserEvent from the finished Task. The only state shared by the methods
 * is the FirebaseAuth instance and the extension context.
 */
package com.elsarix.extension.firebase.auth.controller;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.auth.AuthExtension;
import com.elsarix.extension.firebase.auth.events.FirebaseUserEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;

public class
        FirebaseUserController
{

    /**
     * Used as the Android log tag for warnings; debug lines pass it to LogUtil together with
     * AuthExtension.ID.
     */
    public static final String TAG = FirebaseUserController.class.getSimpleName();


    public FirebaseUserController( IExtensionContext extContext )
    {
        this._extContext = extContext;
        // The FirebaseAuth singleton is captured once, but every method reads the current user
        // from it at call time, so a sign-in or sign-out that happens elsewhere is seen by the
        // next call.
        this._auth = FirebaseAuth.getInstance();
    }


    public boolean isAnonymous()
    {
        // Returns false both when nobody is signed in and when the signed-in user is a regular
        // account, so this result alone cannot tell those two cases apart.
        return (_auth != null && _auth.getCurrentUser() != null) ? _auth.getCurrentUser().isAnonymous() : false;
    }

    /**
     * Requests an ID token for the current user, forcing a fresh one from the server when
     * forceRefresh is true. The token itself is not returned here; it arrives in the
     * "user:getToken:complete" event, formatted by FirebaseUserEvent.formatGetTokenResultForEvent.
     */
    public boolean getToken( boolean forceRefresh )
    {
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            // The listener is registered against the extension's activity, so the Tasks API drops
            // it when that activity stops, and no event is dispatched for a Task that finishes
            // after that point.
            _auth.getCurrentUser().getToken( forceRefresh )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<GetTokenResult>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<GetTokenResult> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "getToken():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        // A failure is only logged here; the completion event
                                        // below is still dispatched, so event handlers must read
                                        // the success flag in the payload rather than assume
                                        // success.
                                        Log.w( TAG, "getToken", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:getToken:complete",
                                            FirebaseUserEvent.formatGetTokenResultForEvent( task )
                                    );
                                }
                            }
                    );
            // True means the request was started, not that it succeeded; with no signed-in user
            // the method returns false and no event will follow.
            result = true;
        }
        return result;
    }

    /**
     * Asks Firebase to change the current user's email; the result arrives as
     * "user:updateEmail:complete", and false is returned with no event when no user is signed in.
     */
    public boolean updateEmail( String email )
    {
        LogUtil.d(AuthExtension.ID, TAG, "updateEmail( %s )", email);
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().updateEmail( email )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "updateEmail():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "updateEmail", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:updateEmail:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }


    /**
     * Same flow as updateEmail, reporting through "user:updatePassword:complete".
     */
    public boolean updatePassword( String password )
    {
        // The password is replaced by a fixed mask so it never reaches the debug log.
        LogUtil.d(AuthExtension.ID, TAG, "updatePassword( %s )", "XXXXXXXX");
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().updatePassword( password )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "updatePassword():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "updatePassword", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:updatePassword:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }

    /**
     * Applies a prepared UserProfileChangeRequest to the current user and reports through
     * "user:updateProfile:complete".
     */
    public boolean updateProfile( UserProfileChangeRequest request )
    {
        LogUtil.d(AuthExtension.ID, TAG, "updateProfile()");
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().updateProfile( request )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "updateProfile():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "updateProfile", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:updateProfile:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }

    /**
     * Asks Firebase to send a verification email to the current user's address and reports through
     * "user:sendEmailVerification:complete".
     */
    public boolean sendEmailVerification()
    {
        LogUtil.d(AuthExtension.ID, TAG, "sendEmailVerification()");
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().sendEmailVerification()
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "sendEmailVerification():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "sendEmailVerification", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:sendEmailVerification:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }


    /**
     * Deletes the current Firebase account and reports through "user:deleteUser:complete"; like
     * the other calls, it returns true as soon as the request is sent.
     */
    public boolean deleteUser()
    {
        LogUtil.d(AuthExtension.ID, TAG, "deleteUser()");
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().delete()
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "deleteUser():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "deleteUser", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:deleteUser:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }


    public boolean reauthenticate( AuthCredential credential )
    {
        // credential is dereferenced here before any other check, so callers must pass a non-null
        // credential.
        LogUtil.d(AuthExtension.ID, TAG, "reauthenticate( %s )", credential.getProvider());
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().reauthenticate( credential )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<Void> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "reauthenticate():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "reauthenticate", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:reauthenticate:complete",
                                            FirebaseUserEvent.formatResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }


    /**
     * Attaches another sign-in provider to the current user. Because the Task yields an AuthResult
     * rather than Void, the payload is built with formatAuthResultForEvent and dispatched as
     * "user:linkWithCredential:complete".
     */
    public boolean linkWithCredential( AuthCredential credential )
    {
        LogUtil.d(AuthExtension.ID, TAG, "linkWithCredential( %s )", credential.getProvider());
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            // The exact runtime class is compared, not instanceof, so only an EmailAuthCredential
            // itself gets the extra email log line, and the password is masked there too.
            if ( credential.getClass() == EmailAuthCredential.class )
            {
                LogUtil.d(AuthExtension.ID, TAG, "email    = %s", ((EmailAuthCredential)credential).getEmail());
                LogUtil.d(AuthExtension.ID, TAG, "password = %s", "XXXXXXXX");
            }
            else if ( credential.getClass() == GoogleAuthCredential.class )
            {
            }

            _auth.getCurrentUser().linkWithCredential( credential )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<AuthResult>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<AuthResult> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "linkWithCredential():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "linkWithCredential", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:linkWithCredential:complete",
                                            FirebaseUserEvent.formatAuthResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }


    /**
     * Removes the named provider from the current user; the resulting AuthResult is reported
     * through "user:unlink:complete".
     */
    public boolean unlink( String provider )
    {
        LogUtil.d(AuthExtension.ID, TAG, "unlink( %s )", provider);
        boolean result = false;
        if (_auth != null && _auth.getCurrentUser() != null)
        {
            _auth.getCurrentUser().unlink( provider )
                    .addOnCompleteListener( _extContext.getActivity(),
                            new OnCompleteListener<AuthResult>()
                            {
                                @Override
                                public void onComplete( @NonNull Task<AuthResult> task )
                                {
                                    LogUtil.d(AuthExtension.ID, TAG, "unlink():onComplete():" + task.isSuccessful());
                                    if (!task.isSuccessful())
                                    {
                                        Log.w( TAG, "unlink", task.getException() );
                                    }

                                    _extContext.dispatchEvent( "user:unlink:complete",
                                            FirebaseUserEvent.formatAuthResultForEvent( task )
                                    );
                                }
                            }
                    );
            result = true;
        }
        return result;
    }



    /**
     * Supplies the activity that scopes every completion listener and the dispatchEvent channel
     * through which all results leave this class.
     */
    private IExtensionContext _extContext;

    private FirebaseAuth _auth;


}
