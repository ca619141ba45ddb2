// Stands in for WeCom's WWSimpleRespMessage: WeCom's plain answer to a message sent to it.
package com.tencent.wework.api.model;

public class WWSimpleRespMessage extends BaseMessage {
}
