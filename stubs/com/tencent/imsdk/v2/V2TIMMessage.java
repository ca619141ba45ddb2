// Stands in for Tencent IM's V2TIMMessage: a sent text message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_HIGH = 1;

    private final V2TIMTextElem textElem;

    V2TIMMessage(String text) {
        this.textElem = new V2TIMTextElem(text);
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
