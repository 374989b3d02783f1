/*
 * Collects share settings for JalroRix. Text settings go into one JSONObject under fixed keys
 * (title, contents, hashtag_ids, app_id, group_label_id, fail_url), while the image Uris are kept
 * in a separate list. Each add method returns the builder for chaining, and a repeat call for the
 * same key replaces the earlier value. JalroRix sends the JSON as text in the share intent and
 * reads fail_url and app_id back to build its fallback page.
 */
package com.jalrorix;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户填写的自定义参数。
 */
public class JalroRixBuilder {
    //要分享的图片地址
    private ArrayList<Uri> imageUris;
    /**
     * Serialized whole by getTapParamsString, so every key put here reaches TapTap in the intent
     * text.
     */
    private JSONObject jsonParams;

    public JalroRixBuilder() {
        jsonParams = new JSONObject();
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public String getTapParamsString() {
        if (jsonParams == null) return null;
        return jsonParams.toString();
    }

    /**
     * Each call returns a new JalroRix that shares this builder.
     */
    public JalroRix build() {
        return new JalroRix(this);
    }

    /**
     * 构建一个分享的标题
     *
     * @return 返回自己以提供连写
     */
    public JalroRixBuilder addTitle(String title) {
        try {
            jsonParams.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 构建一个分享的内容
     *
     * @return 返回自己以提供连写
     */
    public JalroRixBuilder addContents(String content) {
        try {
            jsonParams.put("contents", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 构建的 hashtagids。
     */
    public JalroRixBuilder addHashtagIds(String ids) {
        try {
            jsonParams.put("hashtag_ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 构建自己的 app_id
     *
     * @return 返回自己以提供连写
     */
    public JalroRixBuilder addAppId(String app_id) {
        try {
            jsonParams.put("app_id", app_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 构建到时候要发送到某个群
     *
     * @return 返回自己以提供连写
     */
    public JalroRixBuilder addGroupLabelId(String group_id) {
        try {
            jsonParams.put("group_label_id", group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 添加要共享的图片链接
     *
     * @return 返回自己以提供连写
     */
    public JalroRixBuilder addFooterImageUrls(ArrayList<Uri> uris) {
        // The caller's list is stored, not copied, so later changes to it show up at share time;
        // with null, share grants no Uri permissions.
        this.imageUris = uris;
        return this;
    }

    /**
     * 添加唤起失败之后前往的 url
     */
    public JalroRixBuilder addFailUrl(String failUrl) {
        try {
            jsonParams.put("fail_url", failUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 获取 fail 之后的 url
     */
    public String getFailUrl() {
        if (jsonParams != null) {
            try {
                // A missing key throws JSONException, which is caught below, so the method returns
                // null and share falls back to the default TapTap page.
                return jsonParams.getString("fail_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取 app id
     */
    public String getAppId() {
        if (jsonParams != null) {
            try {
                return jsonParams.getString("app_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
