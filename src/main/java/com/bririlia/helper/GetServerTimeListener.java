/*
 * Callback for the time fetch; its callers treat the value as epoch seconds.
 */
package com.bririlia.helper;

public interface GetServerTimeListener {
        void onServerTimeRecived(long time_seconds);
}
