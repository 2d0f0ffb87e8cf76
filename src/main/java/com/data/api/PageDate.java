/*
 * Plain holder for one page's number and content. Both are set through setters and start as 0 and
 * null.
 */
package com.data.api;

/**
 * permisspage.xml 中的一页：页码与 HTML 内容。
 */
public class PageDate {

	private int pageId;
	private String pageContent;

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
}
