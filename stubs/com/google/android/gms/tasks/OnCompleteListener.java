/*
 * Stand-in for Play services' task listener: told once when a Task completes, on the main thread.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T>
{
	void onComplete( Task<T> task );
}
