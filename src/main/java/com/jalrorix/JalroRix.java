/*
 * Sends the builder's share data to TapTap's multi-image share screen, or opens a web page when
 * TapTap cannot take the share. share first runs verifyEnv, which checks the device through
 * JalroRixUtil. On failure it opens the fail URL or a TapTap app page. On success it grants read
 * access to each image Uri and then starts the share intent.
 */
package com.jalrorix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * JalroRix
 * <p>
 * 通过构建者生成用于分发到 TapTap 中的详细参数；
 * 与 TapTap 通信的桥梁（用于检测 TapTap 是否安装，以及是否支持分享）；
 * 通过生成的 Intent 调用 TapTap 中的分享功能
 */
public class JalroRix {

    /**
     * Shared with the builder that created it, so changes made after build() reach the next share
     * call.
     */
    private JalroRixBuilder builder;

    public JalroRix(JalroRixBuilder builder) {
        this.builder = builder;
    }

    /**
     * 调用 TapTap 中的分享功能
     *
     * @param activity 上下文，用于调用系统接口
     * @return 检测的调用状态
     */
    public int share(Activity activity) {

        int code = verifyEnv(activity);
        if (code != JalroRixCode.Success_Code) {
            Uri uri;

            if (builder.getFailUrl() != null) {
                uri = Uri.parse(builder.getFailUrl());
            } else {
                // Used when no fail_url was added; app id 123 gives the TapTap page for app 123,
                // with utm_source ending in rep_share_sdk_123.
                uri = Uri.parse("https://m.taptap.cn/app/" + builder.getAppId() + "/?utm_medium=rep&utm_source=rep_share_sdk_" + builder.getAppId());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            activity.startActivity(intent);
            return code;
        }
        //调用分享
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(JalroRixUtil.tapPackageName);
        if (builder != null) {
            intent.putExtra(Intent.EXTRA_TEXT, builder.getTapParamsString());
            // Access is granted before startActivity so TapTap can already read the images when
            // its share screen opens.
            checkUri(activity, builder.getImageUris());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.getImageUris());
        }
        intent.setType("image/*");

        activity.startActivity(intent);

        return JalroRixCode.Success_Code;
    }

    /**
     * 给与 taptap 访问 Uri 的权限
     */
    private void checkUri(Activity activity, ArrayList<Uri> uris) {
        if (uris == null) {
            return;
        }

        for (Uri uri : uris) {
            activity.grantUriPermission(JalroRixUtil.tapPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * 显式验证 TapTap 是否安装、是否开放了分享的功能
     *
     * @param activity 上下文，用于调用系统接口
     * @return 返回是否符合分享的要求
     */
    private int verifyEnv(Activity activity) {
        // 显式检测
        if (!JalroRixUtil.checkTapTapInstall(activity)) {
            return JalroRixCode.Error_NotInstall;
        }

        // Reached only when the package was found, so a missing app reports -1 and an app without
        // the share activity reports -2.
        if (!JalroRixUtil.checkTapTapSupportShare(activity)) {
            return JalroRixCode.Error_NotSupport;
        }
        return JalroRixCode.Success_Code;
    }
}
