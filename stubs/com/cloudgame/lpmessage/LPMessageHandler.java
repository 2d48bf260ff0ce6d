// Stand-in for the low-latency cloud message SDK's receive callback: called on the main thread
// with each message the cloud terminal sends.
package com.cloudgame.lpmessage;

public interface LPMessageHandler {
    void onReceiveMessage(LPMessageInfo messageInfo);
}
