/*
 * Carries one server reply as plain fields for Gson to fill: a numeric result code, the payload
 * and extra data as raw strings, paging counters and a version string. toString lists every field.
 */
package com.xm.yueyueplayer.entity;

/**
 * 服务器每个接口的返回值（由Gson读出）：result、extra中的JSON以字符串形式返回，由调用者再解析
 */
public class ActionValue {
	private int resultCode;
	private String result;
	private String extra;
	/**
	 * Total page count. Gson maps keys to field names by default, so renaming this field changes
	 * which key fills it.
	 */
	private int totlePage;
	private int page;
	private String versions;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getTotlePage() {
		return totlePage;
	}

	public void setTotlePage(int totlePage) {
		this.totlePage = totlePage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	@Override
	public String toString() {
		return "ActionValue [resultCode=" + resultCode + ", result=" + result
				+ ", extra=" + extra + ", totlePage=" + totlePage + ", page="
				+ page + ", versions=" + versions + "]";
	}
}
