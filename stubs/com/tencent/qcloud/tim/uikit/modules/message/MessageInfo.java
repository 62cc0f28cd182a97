/* Stand-in for the IM UI kit's message: here only its text. */
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final String text;

    MessageInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
