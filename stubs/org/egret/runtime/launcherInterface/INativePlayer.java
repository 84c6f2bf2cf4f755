// Stand-in for the Egret native runtime (an engine, not rebuilt here): the callback type through
// which the game calls the app.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
