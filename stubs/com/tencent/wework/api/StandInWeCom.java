// Not a WeCom class: the WeCom app's side of the WWAPIFactory stand-in. The messages the app handed on to an
// installed WeCom arrive here, oldest first.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public final class StandInWeCom {
    private static final List<BaseMessage> sReceived = new ArrayList<>();

    private StandInWeCom() {
    }

    static synchronized void receive(BaseMessage message) {
        sReceived.add(message);
    }

    /** The messages WeCom received, oldest first. */
    public static synchronized List<BaseMessage> received() {
        return new ArrayList<>(sReceived);
    }
}
