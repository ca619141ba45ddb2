// Stands in for Tencent COS's CosXmlServiceConfig: region and scheme of the COS service. Neither matters
// to the stand-in: its store is the backend stand-in at the record.server host (plain http on loopback).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    private CosXmlServiceConfig() {
    }

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
