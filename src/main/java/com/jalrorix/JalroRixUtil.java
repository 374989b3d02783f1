/*
 * Static helpers that ask the package manager whether the TapTap package is present and whether it
 * has an activity for multi-image sharing; JalroRix calls both before sharing.
 */
package com.jalrorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * 提供与 TapTap 交互时调用的库方法
 */
public class JalroRixUtil {
    final static String tapPackageName = "com.taptap";

    /**
     * 显式方式判断是否安装了 TapTap
     */
    public static boolean checkTapTapInstall(Activity activity) {
        Intent intent = new Intent();
        intent.setPackage(tapPackageName);
        return activity.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 显式判断 TapTap 是否已开放分享的功能
     */
    public static boolean checkTapTapSupportShare(Activity activity) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(tapPackageName);
        intent.setType("image/*");

        return activity.getPackageManager().resolveActivity(intent, 0) != null;

    }

    /**
     * 检查安卓版本是否不低于 N
     */
    public static boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
