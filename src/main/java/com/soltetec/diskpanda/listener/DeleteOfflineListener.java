/*
 * A one-method callback, so callers can pass a lambda.
 */
package com.soltetec.diskpanda.listener;

/**
 * Told when a file's offline copy was removed; position is the file's row in the caller's list.
 */
public interface DeleteOfflineListener {

    void deleteSuccess(int position);
}
