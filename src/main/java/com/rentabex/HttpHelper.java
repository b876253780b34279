package com.rentabex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET used by YahooFinanceClient. Unlike FinanceUtils.fetchUrlContent it throws on any
 * failure, so the caller can fall back to another source.
 */
public class HttpHelper {

	static final String requestHeaderName = "User-Agent";
	static final String requestHeaderValue = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)";

	/**
	 * Sends one request header and returns the body as UTF-8 text. A non-2xx status throws an
	 * IOException.
	 */
	static String fetchText(String url, String headerName, String headerValue) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestProperty(headerName, headerValue);
			int status = conn.getResponseCode();
			if (status < 200 || status > 299)
				throw new IOException("HTTP " + status + " for " + url);

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
			while ((count = is.read(data)) != -1) {
				baos.write(data, 0, count);
			}
			is.close();
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
