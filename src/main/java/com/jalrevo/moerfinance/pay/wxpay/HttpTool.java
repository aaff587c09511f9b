/*
 * Provides two static helpers for sending a request body and reading the response as one string.
 * sendJsonRequest works with any method over HttpURLConnection and signals failure with the
 * literal "feat". postHttpsJson always POSTs over HTTPS with a default TLS context and signals
 * failure with null. Both read the response with readLine, so line breaks in the body are dropped.
 */
package com.jalrevo.moerfinance.pay.wxpay;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpTool {
	private static final String TAG = "HttpTool";

	/**
	 * The buffer is created only after the input stream opens. A failure before that point returns
	 * "feat", while a failure partway through reading returns the lines read so far.
	 */
	public static String sendJsonRequest(String strUrl, String method, String params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		InputStreamReader reader = null;
		StringBuffer buffer = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept", "application/json"); // 设置接收数据的格式
			conn.setRequestProperty("Content-type", "application/json"); // 设置发送数据的格式
			conn.setDoOutput(true); // 允许写出
			conn.setDoInput(true); // 允许读入
			conn.setUseCaches(false); // 不使用缓冲
			conn.setRequestMethod(method);
			conn.connect();

			// With null params the request is sent without a body.
			if (params != null) {
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			is = conn.getInputStream();
			reader = new InputStreamReader(is, "UTF-8");
			BufferedReader bfreader = new BufferedReader(reader);
			String lines;
			buffer = new StringBuffer();
			while ((lines = bfreader.readLine()) != null) {
				buffer.append(lines);
			}
			bfreader.close();

		} catch (ConnectException e) {
			// Connection refusals are logged here. Every other failure is logged with its stack
			// trace below, and both paths fall through to return whatever the buffer holds.
			Log.e(TAG, "Connection if feat");
		} catch (Exception e) {
			Log.e(TAG, "https request error", e);
		} finally {
			// If one close throws, the remaining closes in this block are skipped.
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bufferToString(buffer);
	}

	/**
	 * A null buffer means no response was read. Note that a real body that reads "feat" cannot be
	 * told apart from a failure.
	 */
	private static String bufferToString(StringBuffer buffer) {
		if (buffer != null) {
			return buffer.toString();
		}
		return "feat";
	}

	/**
	 * Returns the response body only for HTTP 200. It returns null on any exception, on a non-200
	 * code, or when the body has no lines.
	 */
	public static String postHttpsJson(String url, String json) {
		StringBuilder stringBuilder = null;
		HttpsURLConnection httpsURLConnection = null;
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Null arguments make SSLContext fall back to the default key managers, trust managers
			// and random source.
			sslcontext.init(null, null, null);
			URL url1 = new URL(url);
			httpsURLConnection = (HttpsURLConnection) url1.openConnection();
			httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
			httpsURLConnection.setRequestProperty("Accept", "application/json"); // 設置接收數據的格式
			httpsURLConnection.setRequestProperty("Content-type", "application/json"); // 設置發送數據的格式
			httpsURLConnection.setRequestMethod("POST"); // 設置以POST方式傳輸數據
			httpsURLConnection.setDoOutput(true);
			// 獲取URLConnection對像對應的輸出流
			DataOutputStream out = new DataOutputStream(httpsURLConnection.getOutputStream());
			if (json != null) {
				// writeBytes keeps only the low eight bits of each char. WXPayGenerator prepares
				// its XML as ISO8859-1 text so that each char maps back to one original byte.
				out.writeBytes(json);
			}
			out.flush();
			out.close();
			// 讀取響應
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			// getInputStream is called before the code check, and it throws on error statuses, so
			// most non-200 replies end in the catch block and return null.
			int code = httpsURLConnection.getResponseCode();
			if (200 == code) {// 正常響應
				String lines = reader.readLine();
				while (lines != null) {
					// The builder is created lazily, so an empty body still leaves it null.
					if (stringBuilder != null) {
						stringBuilder.append(lines);
					} else {
						stringBuilder = new StringBuilder(lines);
					}
					lines = reader.readLine();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}
		// null when nothing was read
		return stringBuilder != null ? stringBuilder.toString() : null;
	}
}
