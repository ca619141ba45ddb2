// Stands in for WeCom's WWMediaVideo: a local video file to share.
package com.tencent.wework.api.model;

public class WWMediaVideo extends BaseMessage {
    public String fileName;
    public String filePath;
}
