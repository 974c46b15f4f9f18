/*
 * Keeps a single static screen-state broadcast receiver registered only while at least one
 * listener is present, and passes each screen-off or user-present broadcast to every listener.
 * initConnectionMonitoring must supply the Context before the first listener is added, because
 * registering and unregistering go through it. addListener, removeListener and stopAll each change
 * the shared listener set and then call updateListeningStatus, which starts or stops the receiver.
 * The _listening flag turns repeated starts or stops into no-ops.
 */
package com.mopub.mobileads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mopub.common.logging.MoPubLog;

import java.util.HashSet;

public class ScreenStateBroadcastMonitor {
    private static Context mContext;
    private static BroadcastReceiver mScreenStateReceiver;
    /**
     * HashSet, so adding the same listener twice keeps one entry. It stays null until the first
     * addListener and is reset to null by stopAll.
     */
    private static HashSet<IScreenStateListener> _listeners;
    private static boolean _listening;
    
    public static void initConnectionMonitoring(Context context) {
    	mContext = context;
    	updateListeningStatus();
    	
    	
    	Log.d("ScreenState", "initConnectionMonitoring");
    }
    
    public static void addListener(IScreenStateListener screenState) {
    	if (_listeners == null)
    		_listeners = new HashSet<IScreenStateListener>();
    		
    	_listeners.add(screenState);
    	updateListeningStatus();

    	Log.d("ScreenState", "addListener");
    }
    
    public static void removeListener(IScreenStateListener screenState) {
    	if (_listeners == null)
    		return;
    	
    	_listeners.remove(screenState);
    	updateListeningStatus();

    	Log.d("ScreenState", "removeListener");
    }
    
    public static void stopAll() {
    	_listeners = null;
    	updateListeningStatus();
    }
    
    /**
     * Example: removing the last listener leaves an empty set, so stopListening runs and the
     * receiver is unregistered.
     */
    private static void updateListeningStatus() {
    	if(_listeners != null && !_listeners.isEmpty())
    		startListening();
    	else
    		stopListening();
    	
    	Log.d("ScreenState", "updateListeningStatus");
    }
    
    private static void startListening() {
    	if (_listening)
    		return;
    	
    	_listening = true;
    	
    	registerScreenStateBroadcastReceiver();

    	Log.d("ScreenState", "startListening");
    }
    
    private static void stopListening() {
    	if (!_listening)
    		return;
    	_listening = false;
    	
    	unregisterScreenStateBroadcastReceiver();
    	
    	Log.d("ScreenState", "stopListening");
    }

    /**
     * Skipped when a receiver already exists. mContext must already be set, or registerReceiver is
     * called on a null reference.
     */
    private static void registerScreenStateBroadcastReceiver() {
        if (mScreenStateReceiver == null) {
            mScreenStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                	ScreenStateBroadcastMonitor.onReceiveEvent(context, intent);

                    Log.d("ScreenState", "onReceive");
                }
            };

            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            
            mContext.registerReceiver(mScreenStateReceiver, filter);
            

            Log.d("ScreenState", "registerScreenStateBroadcastReceiver");
        }
    }

    /**
     * Any exception from unregisterReceiver, such as for a receiver this context never registered,
     * is logged and swallowed before the field is cleared.
     */
    private static void unregisterScreenStateBroadcastReceiver() {
        try {
            if (mScreenStateReceiver != null) {
                mContext.unregisterReceiver(mScreenStateReceiver);
            }
        } catch (Exception e) {
            MoPubLog.log(MoPubLog.AdLogEvent.CUSTOM, "Failed to unregister screen state broadcast receiver (never registered).");
        }
        // Allow a later startListening() to register a fresh receiver
        mScreenStateReceiver = null;
    }
    
    /**
     * Returns early once stopAll has nulled the set, so a broadcast arriving after stopAll reaches
     * no listener.
     */
    private static void onReceiveEvent(Context context, Intent intent) {
    	if(_listeners == null)
    		return;
    	
		for(IScreenStateListener screenState: _listeners) {
			screenState.onReceive(context, intent);

	    	Log.d("ScreenState", "onReceiveEvent");
		}
    }
}
