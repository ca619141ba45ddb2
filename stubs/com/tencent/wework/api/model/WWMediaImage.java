// Stands in for WeCom's WWMediaImage: a local image file to share.
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;
}
