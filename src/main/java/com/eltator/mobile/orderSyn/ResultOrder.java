package com.eltator.mobile.orderSyn;

import java.util.Objects;

/**
 * A Google purchase kept until the server has confirmed it: the user, the order id, the signed
 * purchase data and its signature. Two with the same four values are equal.
 */
public class ResultOrder {

    private String uid;
    private String order;
    private String signedData;
    private String signature;

    public ResultOrder(String uid, String order, String signedData, String signature) {
        this.uid = uid;
        this.order = order;
        this.signedData = signedData;
        this.signature = signature;
    }

    public String getOrder() {
        return order;
    }

    public String getSignedData() {
        return signedData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResultOrder)) {
            return false;
        }
        ResultOrder other = (ResultOrder) o;
        return Objects.equals(uid, other.uid) && Objects.equals(order, other.order)
                && Objects.equals(signedData, other.signedData) && Objects.equals(signature, other.signature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, order, signedData, signature);
    }
}
