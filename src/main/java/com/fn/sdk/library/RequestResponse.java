/*
 * Base response holder that adds an order id and a raw byte array to ReservedHolder; setProtobuf
 * stores the given array reference.
 */
package com.fn.sdk.library;

public class RequestResponse extends ReservedHolder {
    public String orderId;

    public void setProtobuf(byte[] protobuf) {
        this.protobufData = protobuf;
    }

    /**
     * 备用 bytes数组的转交运用
     * 详细的 看使用 到的 实体数据
     */
    public byte[] protobufData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
