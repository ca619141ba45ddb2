// Stands in for Tencent COS's DeleteObjectRequest: removes one object from a bucket.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectRequest extends CosXmlRequest {

    public DeleteObjectRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
