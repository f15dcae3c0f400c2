/*
 * A mutable holder for a login reply: a result text, a result code and a page value, all kept as
 * strings.
 */
package com.xm.yueyueplayer.entity;

public class LoginEntity {

	private String result;
	
	private String resultCode;
	
	private String page;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public LoginEntity(String result, String resultCode, String page) {
		this.result = result;
		this.resultCode = resultCode;
		this.page = page;
	}
	
	/**
	 * Leaves all three fields null, so they must be filled through the setters before use.
	 */
	public LoginEntity() {
	}

	@Override
	public String toString() {
		return "LoginEntity [result=" + result + ", resultCode=" + resultCode + ", page=" + page + "]";
	}
	
	
}
