/*
 * Handles the game-side extension calls for the UC channel. submitRoleData stores the role in
 * UcHelper and forwards its id, name, level and zone to the SDK, adding the level-change time for
 * upgrade data and the creation time for any other type. Unsupported operations log a message and,
 * when they are given a callback, answer with result code -1. The BBS and user-center entries do
 * nothing.
 */
package com.selvevik.game.api.uc.proxy;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHRoleDataType;
import com.selvevik.game.api.common.LHScore;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.uc.base.UcHelper;
import com.selvevik.game.api.util.LogUtil;

public class LHExtendProxy implements IExtend {

	@Override
	public void submitRoleData(Activity activity, LHRole role) {
		// A null role is ignored: nothing is stored and nothing is sent.
		if (role != null) {
			UcHelper.getInstances().setRole(role);
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("roleId", role.getRoledId());// 角色ID
			sdkParams.put("roleName", role.getRoleName());// 角色名称
			// The level is sent as a Long value, whatever type the role holds it in.
			sdkParams.put("roleLevel", Long.valueOf(role.getRoleLevel()));// 角色等级
			sdkParams.put("zoneId", role.getZoneId());// 游戏区服ID
			sdkParams.put("zoneName", role.getZoneName());// 游戏区服名称
			// Upgrade data sends roleLevelMTime; every other data type takes the else branch and
			// sends roleCTime instead.
			if (role.getDataType() == LHRoleDataType.upgradeRole) {
				sdkParams.put("roleLevelMTime", role.getRoleLevelMTime());
				// SDK errors, including the not-initialized case, are only printed; the role stays
				// stored in UcHelper either way.
				try {
					UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			} else {
				sdkParams.put("roleCTime", role.getRoleCTime());
				try {
					UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void enterBBS(Activity activity) {

	}

	@Override
	public void uploadScore(Activity activity, LHScore score,
			IHandleCallback callback) {
		LogUtil.d("渠道不支持的操作<uploadScore>");

		if (callback != null) {
			LHResult result = new LHResult();
			// -1 marks an operation this channel does not support; the callback runs
			// synchronously, before this method returns.
			result.setCode(-1);
			callback.onFinished(result);
		}

	}

	@Override
	public void enterUserCenter(Activity activity) {
	}

	@Override
	public void antiAddictionQuery(Activity activity, IHandleCallback callback) {
		LogUtil.d("渠道不支持的操作<antiAddictionQuery>");
		if (callback != null) {
			LHResult result = new LHResult();
			result.setCode(-1);
			callback.onFinished(result);
		}
	}

	@Override
	public void realNameRegister(Activity activity, IHandleCallback callback) {
		LogUtil.d("渠道不支持的操作<realNameRegister>");
		if (callback != null) {
			LHResult result = new LHResult();
			result.setCode(-1);
			callback.onFinished(result);
		}

	}

}
