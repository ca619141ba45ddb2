/*
 * A response model whose data is a list of DataDTO, each holding three separate image lists, one
 * under each role key. AppntImgDTO and InsuredImgDTO carry the same three values, and
 * GuardianImgDTO adds cosPath and fileName. The three types share no common supertype, so code
 * that treats them alike has to handle each type separately.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 投保人、被保人、监护人证件 record/queryImages
 */
public class GetOtherCertificatesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * data is a List, so a reply may hold several DataDTO entries; the class does not require
     * exactly one, and a caller that reads only the first one ignores the rest.
     */
    @JSONField(name = "data")
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Each of the three lists is independent and may be null when its key is absent, or empty;
     * neither case is normalized here.
     */
    public static class DataDTO {

        @JSONField(name = "appntImg")
        private List<AppntImgDTO> appntImg;
        @JSONField(name = "insuredImg")
        private List<InsuredImgDTO> insuredImg;
        @JSONField(name = "guardianImg")
        private List<GuardianImgDTO> guardianImg;

        public List<AppntImgDTO> getAppntImg() {
            return appntImg;
        }

        public void setAppntImg(List<AppntImgDTO> appntImg) {
            this.appntImg = appntImg;
        }

        public List<InsuredImgDTO> getInsuredImg() {
            return insuredImg;
        }

        public void setInsuredImg(List<InsuredImgDTO> insuredImg) {
            this.insuredImg = insuredImg;
        }

        public List<GuardianImgDTO> getGuardianImg() {
            return guardianImg;
        }

        public void setGuardianImg(List<GuardianImgDTO> guardianImg) {
            this.guardianImg = guardianImg;
        }

        /**
         * Has the same shape as InsuredImgDTO but is a separate class, so an AppntImgDTO cannot be
         * passed where an InsuredImgDTO is expected.
         */
        public static class AppntImgDTO {

            @JSONField(name = "imgName")
            private String imgName;
            /**
             * imgSort is a String, so sorting by it compares text: "10" sorts before "2" unless
             * the caller parses it to a number first.
             */
            @JSONField(name = "imgSort")
            private String imgSort;
            @JSONField(name = "imgUrl")
            private String imgUrl;

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public String getImgSort() {
                return imgSort;
            }

            public void setImgSort(String imgSort) {
                this.imgSort = imgSort;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

        }

        /**
         * Holds three String values under the same keys as AppntImgDTO; only the enclosing list
         * key tells the two apart.
         */
        public static class InsuredImgDTO {

            @JSONField(name = "imgName")
            private String imgName;
            @JSONField(name = "imgSort")
            private String imgSort;
            /**
             * imgUrl is stored as received, with no URL check.
             */
            @JSONField(name = "imgUrl")
            private String imgUrl;

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public String getImgSort() {
                return imgSort;
            }

            public void setImgSort(String imgSort) {
                this.imgSort = imgSort;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

        }

        /**
         * Holds the same three values as the other two image types, plus cosPath and fileName,
         * which only this type maps.
         */
        public static class GuardianImgDTO {

            @JSONField(name = "imgName")
            private String imgName;
            @JSONField(name = "imgSort")
            private String imgSort;
            @JSONField(name = "imgUrl")
            private String imgUrl;
            /**
             * cosPath and imgUrl are separate fields read from separate keys; neither is derived
             * from the other here.
             */
            @JSONField(name = "cosPath")
            private String cosPath;
            @JSONField(name = "fileName")
            private String fileName;

            public String getImgName() {
                return imgName;
            }

            public void setImgName(String imgName) {
                this.imgName = imgName;
            }

            public String getImgSort() {
                return imgSort;
            }

            public void setImgSort(String imgSort) {
                this.imgSort = imgSort;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getCosPath() {
                return cosPath;
            }

            public void setCosPath(String cosPath) {
                this.cosPath = cosPath;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

        }
    }
}
