// Stand-in for the Easemob chat SDK's com.easemob.EMConnectionListener: told on a background thread
// when the chat account connects (login) or disconnects (logout).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
