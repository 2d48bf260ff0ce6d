// Stand-in for the cloud message SDK's receive callback: called on the main thread with each
// message the cloud terminal sends.
package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

public interface MessageHandler {
    void onReceiveMessage(MessageInfo messageInfo);
}
