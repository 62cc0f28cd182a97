/*
 * Stand-in for the IM UI kit's group chat. The IM cloud is not rebuilt: each sent message is kept
 * in memory, in order, and the send succeeds on the main thread.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private final List<MessageInfo> sentMessages = new CopyOnWriteArrayList<>();

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    /** Host side: the messages sent so far. */
    public List<MessageInfo> getSentMessages() {
        return sentMessages;
    }

    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sentMessages.add(message);
                callBack.onSuccess(message);
            }
        });
    }
}
