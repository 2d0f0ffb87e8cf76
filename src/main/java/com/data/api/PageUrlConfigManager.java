/*
 * Keeps a lazily loaded static list of PageDate entries read from a permisspage XML config and
 * looks entries up by numeric page id. Each Node element contributes its pageContent and pageId
 * attributes. The packaged res/xml resource is tried first, then a permisspage.xml file in the
 * app's files directory.
 */
package com.data.api;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

/**
 * 网页相关的管理类
 */
public class PageUrlConfigManager {
	
	//静态的url列表，只初始化一次
	private static ArrayList<PageDate> urlList;
	
	
	//从 permisspage.xml 中加载配置
	private static void fetchPageDateFromXml(Activity activity) {
		
		// A fresh list replaces any previous one, so each reload starts empty.
		urlList = new ArrayList<PageDate>();
		
		XmlPullParser parser = fetchXmlPullParser(activity);
		
		try {
			// If no parser was found, this call throws a NullPointerException that the catch below
			// absorbs, leaving the list empty.
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String elementName = parser.getName();
					if("Node".equals(elementName)){
						String pageContent = parser.getAttributeValue(null, "pageContent");
						PageDate pd = new PageDate();
						pd.setPageContent(pageContent);
						// A missing or non-numeric pageId throws here and ends the parse; entries
						// read before it stay in the list.
						pd.setPageId(Integer.parseInt(parser.getAttributeValue(null, "pageId")));
						urlList.add(pd);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Only the resource parser needs closing, because the file-based parser reads from an
			// in-memory stream.
			if(parser instanceof XmlResourceParser){
				((XmlResourceParser)parser).close();
			}
		}
		
	}
	
	/*
	 * 通过标识码 pageId 获取网页的内容
	 */
	public static PageDate findContent(Activity activity, int identification) {
		// 如果列表为空,从配置xml中获取数据
		if(urlList == null || urlList.isEmpty()){
			// An empty list triggers a reload, so a config with no Node entries is re-read on
			// every lookup.
			PageUrlConfigManager.fetchPageDateFromXml(activity);
		}
		
		Iterator<PageDate> iterator = urlList.iterator();
		while(iterator.hasNext()) {
			PageDate next = iterator.next();
			// Linear scan: with duplicate ids the first entry in document order wins, and null
			// means no entry matched.
			if(identification == next.getPageId()) return next;
		}
		return null;
	}
	
	
	
	/**
	 * 先从 res/xml 中获取 permisspage，失败则读取 files 目录中的 permisspage.xml 文件
	 * 
	 * @param activity
	 * @return
	 */
	private static XmlPullParser fetchXmlPullParser(Activity activity) {

		XmlPullParser parser = null;
		try {
			int identifier = activity.getResources().getIdentifier("permisspage", "xml",
					activity.getPackageName());
			// A missing resource gives identifier 0, and getXml then throws, which sends control
			// to the files-directory fallback.
			parser = activity.getApplication().getResources().getXml(identifier);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (parser != null) {
			return parser;
		} else {
			try {
				File pageFile = new File(activity.getFilesDir(), "permisspage.xml");
				if (!pageFile.exists()) {
					return null;
				}
				FileInputStream fid = new FileInputStream(
						pageFile.getAbsolutePath());
				// The whole file is read into memory at once, sized from its length, and the
				// stream is closed even if reading fails.
				byte[] data = new byte[(int) pageFile.length()];
				try {
					new DataInputStream(fid).readFully(data);
				} finally {
					fid.close();
				}
				parser = Xml.newPullParser();
				parser.setInput(new ByteArrayInputStream(data), "utf-8");
			} catch(Exception e) {
				e.printStackTrace();
				parser = null;
			}
		}
		return parser;
	}
	
	
}
