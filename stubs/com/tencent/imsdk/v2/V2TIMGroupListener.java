// Stands in for Tencent IM's V2TIMGroupListener, the group-event listener the code removes from V2TIMManager.
// The code overrides none of its events and never adds one.
package com.tencent.imsdk.v2;

public abstract class V2TIMGroupListener {
}
