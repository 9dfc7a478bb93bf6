/*
 * Sends UTF-8 form posts to three endpoints on one server to add a record, verify a key pair and
 * change a record. Each method builds its own HttpClient with 3000 ms connect and read timeouts
 * and returns the response body on HTTP 200, or "" on any other status. A connect timeout returns
 * TIME_OUT, and any other exception propagates to the caller. Each method stores its last answer
 * in its own instance field, so calls on a shared instance overwrite one another.
 */
package com.elvato.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MonitServices {
	
	/**
	 * Public, static and mutable, so a change applies to all three methods on every instance.
	 */
	public static String TIME_OUT = "";
	// 服务器地址，可用系统属性 outdoormonit.server 指定
	String server=System.getProperty("outdoormonit.server", "http://203.0.113.10:8099");
	
	/**
	 * The endpoint URLs are built once, when the instance is created. Setting the system property
	 * later does not affect an existing instance.
	 */
	String uriAPI=server+"/AddInfoAPI.ashx";
	/**
	 * Holds the last PostClient answer. It is kept between calls rather than reset.
	 */
	String result=null;

	String VrifyUri=server+"/InfoAPI.ashx";
	String Vresult=null;
	
	String changeAPI=server+"/UpdInfoAPI.ashx";
	String changeresult=null;
	/**
	 * Posts the six arguments as form fields named Key, ThisGPS, ThisAddress, AdGPS, AdAddress and
	 * Remark. It returns the server body, "" or TIME_OUT.
	 */
	public String PostClient(String Key, String ThisGPS, String ThisAddress,
			String AdGPS, String AdAddress, String Remark) throws Exception {
		
		HttpPost httpPost=new HttpPost(this.uriAPI);
		
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Key", Key));
		params.add(new BasicNameValuePair("ThisGPS", ThisGPS));
		params.add(new BasicNameValuePair("ThisAddress", ThisAddress));
		params.add(new BasicNameValuePair("AdGPS", AdGPS));		
		params.add(new BasicNameValuePair("AdAddress", AdAddress));
		params.add(new BasicNameValuePair("Remark", Remark));
		
		// Encoded as UTF-8 so that non-ASCII addresses and remarks survive the trip.
		HttpEntity entity=new UrlEncodedFormEntity(params, "UTF-8");
		
		httpPost.setEntity(entity);
		
		//创建HttpClient
		HttpClient httpClient=new DefaultHttpClient();
		
		//设置请求超时
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,3000);
		//服务器响应超时
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 3000);

		// Only ConnectTimeoutException is caught. A read timeout or another IOException leaves the
		// method through its throws clause.
		try
		{
			HttpResponse httpResp=httpClient.execute(httpPost);
			
			if(httpResp.getStatusLine().getStatusCode()==200)
			{
				result=EntityUtils.toString(httpResp.getEntity(),"UTF-8");
			
			}
			else {
				result = "";
			}
		}catch(ConnectTimeoutException e)
		{
			result=TIME_OUT;
			
		}
		// Logs the sent values and the result at error level with an empty tag.
		Log.e("", ThisGPS+","+ThisAddress+","+AdGPS+","+AdAddress+","+Remark+"\n\n修改返回的结果:"+result);
		return result;
	}

	/**
	 * Sends the form fields Key0 and key1, with a lowercase k, to the verify endpoint.
	 */
	public String VerifyPostClient(String Key0,String key1) throws Exception {
		
		HttpPost httpPost=new HttpPost(this.VrifyUri);
		
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Key0", Key0));
		params.add(new BasicNameValuePair("key1", key1));
		
		HttpEntity entity=new UrlEncodedFormEntity(params, "UTF-8");
		
		httpPost.setEntity(entity);
		
		//创建HttpClient
		HttpClient httpClient=new DefaultHttpClient();
		
		//设置请求超时
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,3000);
		//服务器响应超时
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 3000);

		try
		{
			HttpResponse httpResp=httpClient.execute(httpPost);
			
			if(httpResp.getStatusLine().getStatusCode()==200)
			{
				Vresult=EntityUtils.toString(httpResp.getEntity(),"UTF-8");
			
			}
			else {
				Vresult = "";
			}
		}catch(ConnectTimeoutException e)
		{
			Vresult=TIME_OUT;
			
		}
		Log.e("验证返回的结果:", Vresult);
		return Vresult;
	}

	/**
	 * Sends the form fields Key0, Key1 (with a capital K, taken from key1), AdGPS, AdAddress and
	 * Remark to the change endpoint.
	 */
	public String PostChangeClient(String Key0,String key1, String AdGPS, String AdAddress,
			String Remark) throws Exception {
		
		HttpPost httpPost=new HttpPost(this.changeAPI);
		
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("Key0", Key0));
		params.add(new BasicNameValuePair("Key1", key1));	
		params.add(new BasicNameValuePair("AdGPS", AdGPS));
		params.add(new BasicNameValuePair("AdAddress", AdAddress));
		params.add(new BasicNameValuePair("Remark", Remark));
		
		HttpEntity entity=new UrlEncodedFormEntity(params, "UTF-8");
		
		httpPost.setEntity(entity);
		
		//创建HttpClient
		HttpClient httpClient=new DefaultHttpClient();
		
		//设置请求超时
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,3000);
		//服务器响应超时
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 3000);

		try
		{
			HttpResponse httpResp=httpClient.execute(httpPost);
			
			if(httpResp.getStatusLine().getStatusCode()==200)
			{
				changeresult=EntityUtils.toString(httpResp.getEntity(),"UTF-8");
			
			}
			else {
				changeresult = "";
			}
		}catch(ConnectTimeoutException e)
		{
			changeresult=TIME_OUT;
			
		}
		// Logs the changed values together with the server's answer.
		Log.e("要修改的内容:", AdGPS+","+AdAddress+","+Remark+"\n\n修改返回的结果:"+changeresult);
		return changeresult;
	}
}
