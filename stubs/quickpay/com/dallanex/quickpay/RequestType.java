// Stand-in for the quick-pay SDK: the kind of request a payment screen serves.
package com.dallanex.quickpay;

public enum RequestType {
    PAY, SIGN
}
