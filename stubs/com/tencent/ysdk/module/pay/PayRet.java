// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here.
package com.tencent.ysdk.module.pay;

/** ret 0 with payState 0 is a payment made; otherwise flag or payState tells why not. */
public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    public PayRet(int ret, int payState, int flag) {
        this.ret = ret;
        this.payState = payState;
        this.flag = flag;
    }
}
