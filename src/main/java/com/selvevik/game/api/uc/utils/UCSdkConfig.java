/*
 * Builds the UC channel configuration from the SDK parameters that PluginFactory supplies, and
 * caches one copy in a static field.
 */
package com.selvevik.game.api.uc.utils;

import android.content.Context;

import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.config.PluginFactory;
import com.selvevik.game.api.config.SDKParams;

public   class UCSdkConfig {
	private UCSdkConfig(){};
	private static UCConfig config ;
	
	/**
	 * Each call builds a new UCConfig from five string keys and reports channel "uc" with the
	 * gameId to GameApi; it never updates the cached field.
	 */
	public static UCConfig initConfig(Context context){
		UCConfig info = new UCConfig();
		 SDKParams developInfo = PluginFactory.getInstance().getSDKParams(context);
		 //初始化必须调用设置的准备的信息
		 info.setAppKey(developInfo.getString("appKey"));
		 info.setCpId(developInfo.getString("cpId"));
		 info.setGameId(developInfo.getString("gameId"));
		 info.setServerId(developInfo.getString("serverId"));
		 info.setChannelIsLandscape(developInfo.getString("channelIsLandscape"));
		 GameApi.updateChannelInfo(context, "uc", developInfo.getString("gameId"));
		 return info;
	}
	
	/**
	 * Caches the first result, so later calls ignore their context.
	 */
	public static UCConfig getConfig( Context context){
		if(config == null )
			config = initConfig(context) ;
		return config;
	}
	
}
