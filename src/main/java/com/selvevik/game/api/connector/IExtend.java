/*
 * Optional features beyond login and pay. uploadScore, antiAddictionQuery and realNameRegister
 * report through IHandleCallback. The role data, BBS and user center calls return no result.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;

/**
 * 扩展功能代理。
 */
public interface IExtend {

    void submitRoleData(Activity activity, LHRole role);

    void enterBBS(Activity activity);

    void uploadScore(Activity activity, LHScore score, IHandleCallback callback);

    void enterUserCenter(Activity activity);

    void antiAddictionQuery(Activity activity, IHandleCallback callback);

    void realNameRegister(Activity activity, IHandleCallback callback);
}
