package com.jalrorix;

//提供调用过程中的返回值
public class JalroRixCode {
    /**
     * Values returned by JalroRix.share; only zero means the share screen was launched.
     */
    public final static int Success_Code = 0;
    public final static int Error_NotInstall = -1;
    public final static int Error_NotSupport = -2;
}
