// Stands in for WeCom's WWMediaFile: a local file file to share.
package com.tencent.wework.api.model;

public class WWMediaFile extends BaseMessage {
    public String fileName;
    public String filePath;
}
