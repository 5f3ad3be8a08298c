/*
 * Declares three callbacks for started, stopped and data-refreshed events.
 */
package dev.bmax.pocketkanban.callback;

public interface LifecycleListener {

    void onStarted();

    void onStopped();

    void onDataRefreshed();
}
