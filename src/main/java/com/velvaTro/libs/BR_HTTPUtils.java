/*
 * Sends a form-encoded POST without blocking the caller. AsyncPost builds a sendPostThread and
 * starts it, then returns at once. The thread creates a new client for each request, attaches the
 * name-value pairs as the body, runs the request and reads any response body into a local string.
 * Errors are only printed as stack traces.
 */
package com.velvaTro.libs;

import com.galrara.ppdmw.UE3JavaApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BR_HTTPUtils {
	
	public void AsyncPost(UE3JavaApp parent,String url,List<NameValuePair> postData){
		sendPostThread thread = new sendPostThread(parent,url,postData);
		// 启动线程
		thread.start();
	}
	
	/**
	 * This is a non-static inner class, so each thread holds a reference to the BR_HTTPUtils that
	 * created it.
	 */
	public class sendPostThread extends Thread {
		public String _url = "";
		public UE3JavaApp _parent = null;
		public List<NameValuePair> _postData = null;
		
		public sendPostThread(UE3JavaApp parent,String url,List<NameValuePair> postData) {
			_parent = parent;
			_url = url;
			_postData = postData;
		}

		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(_url);
			HttpResponse response = null;
			String result = "";
			try {
				// If encoding fails, the stack trace is printed and the request is still sent,
				// without this body.
				httpPost.setEntity(new UrlEncodedFormEntity(_postData));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// Blocks this worker thread, not the caller of AsyncPost, until the server
				// responds or an exception occurs.
				response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				// A response with no body leaves result empty.
				if (entity != null) {
					result = EntityUtils.toString(entity);

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
