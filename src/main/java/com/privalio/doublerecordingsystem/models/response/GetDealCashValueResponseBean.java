/*
 * A response model for tabular data: data is a list of DataDTO, each with a riskName and its own
 * list of CashValueListDTO rows. fastjson fills the nested lists from the reply. A caller iterates
 * data and then each entry's cashValueList, null-checking both lists first.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 现金价值表 record/getDealCashValue
 */
public class GetDealCashValueResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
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

    public static class DataDTO {

        @JSONField(name = "riskName")
        private String riskName;
        @JSONField(name = "cashValueList")
        private List<CashValueListDTO> cashValueList;
        /**
         * slideBottom is a primitive boolean, so it reads false when its key is missing; it is
         * held once per DataDTO, not per row.
         */
        @JSONField(name = "slideBottom")
        private boolean slideBottom;

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        public List<CashValueListDTO> getCashValueList() {
            return cashValueList;
        }

        public void setCashValueList(List<CashValueListDTO> cashValueList) {
            this.cashValueList = cashValueList;
        }

        public boolean isSlideBottom() {
            return slideBottom;
        }

        public void setSlideBottom(boolean slideBottom) {
            this.slideBottom = slideBottom;
        }

        /**
         * One row of three String values. No arithmetic happens here, so cashValue is text that a
         * caller wanting a number must parse, for example "1200.50" into a decimal.
         */
        public static class CashValueListDTO {

            /**
             * age and policyAge are separate text fields; nothing here relates them or checks that
             * either is numeric.
             */
            @JSONField(name = "age")
            private String age;
            @JSONField(name = "policyAge")
            private String policyAge;
            @JSONField(name = "cashValue")
            private String cashValue;

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getPolicyAge() {
                return policyAge;
            }

            public void setPolicyAge(String policyAge) {
                this.policyAge = policyAge;
            }

            public String getCashValue() {
                return cashValue;
            }

            public void setCashValue(String cashValue) {
                this.cashValue = cashValue;
            }

        }
    }
}
