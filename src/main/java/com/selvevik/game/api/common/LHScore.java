package com.selvevik.game.api.common;

/**
 * 排行分数，仅透传给渠道。
 */
public class LHScore {
}
