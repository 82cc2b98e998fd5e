// Stands in for the video SDK's SessionConnectionListener: connections lost and resumed.
package com.wt.sdk;

public interface SessionConnectionListener {
    void onLocalConnectionLost();

    void onLocalConnectionResumed();

    void onRemoteConnectionLost(String participantId);
}
