// Stand-in for the Egret native runtime (an engine, not rebuilt here). It renders no game: it
// reads the device's GL ES version, keeps the settings and the interfaces that the app registers
// (a test playing the game calls them through callFromGame), logs what the app sends to the game,
// and initialize makes an empty root view and keeps the page address.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();
    private final Context mContext;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private FrameLayout mRootLayout;
    private String mGameUrl;

    public EgretNativeAndroid(Context context) {
        mContext = context;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        mInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "callExternalInterface " + name + " " + message);
    }

    /** What the game does when it calls the app's interface of that name. */
    public void callFromGame(String name, String message) {
        mInterfaces.get(name).callback(message);
    }

    public boolean initialize(String gameUrl) {
        mGameUrl = gameUrl;
        mRootLayout = new FrameLayout(mContext);
        Log.i(TAG, "initialize " + gameUrl);
        return true;
    }

    public String getGameUrl() {
        return mGameUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootLayout;
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }
}
