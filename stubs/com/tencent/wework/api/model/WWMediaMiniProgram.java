// Stands in for WeCom's WWMediaMiniProgram: a mini program to share, with its cover picture.
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends BaseMessage {
    public String schema;
    public String username;
    public String description;
    public String path;
    public String title;
    public byte[] hdImageData;
}
