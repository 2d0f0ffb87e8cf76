/*
 * Plain holder for sid and ucid; LHPayProxy sends ucid as the payment accountId.
 */
package com.selvevik.game.api.uc.base;

public class UcUser {
	private String sid;
	private String ucid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

}
