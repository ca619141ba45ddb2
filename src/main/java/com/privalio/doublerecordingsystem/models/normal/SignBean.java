/*
 * Maps the server's JSON reply to a signature request through fastjson JSONField names: an outer
 * success flag plus a data object. The data holds its own success flag and the values for storing
 * a file: file name, policy number, sign string, directory, serial number, region, move flag,
 * bucket name and path. Every member is a plain getter or setter with no checks or defaults, so
 * absent keys stay null or false.
 */
package com.privalio.doublerecordingsystem.models.normal;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 说明：签名提交接口请求数据
 */
public class SignBean {

    /**
     * http请求是否成功
     */
    @JSONField(name = "success")
    private boolean success;
    /**
     * data
     */
    @JSONField(name = "data")
    private DataBean data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null when the reply carries no data key, for example when the outer request did not succeed
     * and the server omits it.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The payload of the reply. Its success flag is a separate field from the outer one, so the
     * two can hold different values and each needs its own check.
     */
    public static class DataBean {
        /**
         * oss签名是否成功
         */
        @JSONField(name = "success")
        private boolean success;
        /**
         * 文件名
         */
        @JSONField(name = "filename")
        private String filename;
        /**
         * 保单号
         */
        @JSONField(name = "contno")
        private String contno;
        /**
         * 签名
         */
        @JSONField(name = "sign")
        private String sign;
        /**
         * 主目录
         */
        @JSONField(name = "dir")
        private String dir;
        /**
         * 流水号
         */
        @JSONField(name = "serialNum")
        private String serialNum;
        /**
         * 区域
         */
        @JSONField(name = "region")
        private String region;
        /**
         * 是否管理目录
         */
        @JSONField(name = "isMove")
        private String isMove;
        /**
         * 桶名
         */
        @JSONField(name = "backet")
        private String backet;
        /**
         * 路径
         */
        @JSONField(name = "path")
        private String path;

        /**
         * Reports only the inner success flag; a true here says nothing about the outer getSuccess
         * of the enclosing SignBean.
         */
        public boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getContno() {
            return contno;
        }

        public void setContno(String contno) {
            this.contno = contno;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        /**
         * The move flag is kept as text rather than a boolean, so it arrives exactly as the server
         * sends it and any comparison must use that text.
         */
        public String getIsMove() {
            return isMove;
        }

        public void setIsMove(String isMove) {
            this.isMove = isMove;
        }

        /**
         * Returns the value read from the JSON key "backet", spelled as in the field's annotation.
         */
        public String getBacket() {
            return backet;
        }

        public void setBacket(String backet) {
            this.backet = backet;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
