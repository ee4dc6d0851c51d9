// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int flag;
}
