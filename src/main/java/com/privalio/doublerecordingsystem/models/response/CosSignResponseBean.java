/*
 * A response model whose nested data object carries five String values, which callers read after a
 * null check on getData. fastjson fills DataBean from the "data" object, and a missing object
 * leaves getData null.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 视频上传签名 record/cosSign。sign 为 JSON 字符串。
 */
public class CosSignResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "data")
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All five values are Strings kept exactly as received; none is combined or checked here.
     */
    public static class DataBean {

        @JSONField(name = "busiNum")
        private String busiNum;
        @JSONField(name = "path")
        private String path;
        /**
         * The key here is "bucketName", while ImgSignResponseBean maps "bucket" for its
         * counterpart, so code shared between the two must call getBucketName here and getBucket
         * there.
         */
        @JSONField(name = "bucketName")
        private String bucketName;
        @JSONField(name = "dir")
        private String dir;
        /**
         * sign is held as raw text and this class does not parse it. A caller that wants its
         * fields must parse the String separately, and a malformed value only fails at that later
         * step.
         */
        @JSONField(name = "sign")
        private String sign;

        public String getBusiNum() {
            return busiNum;
        }

        public void setBusiNum(String busiNum) {
            this.busiNum = busiNum;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

    }
}
