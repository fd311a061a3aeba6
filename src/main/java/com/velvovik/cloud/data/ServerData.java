/*
 * Holds one server's address parts, read from JSON, and assembles connection URLs from them.
 * create copies the hostname, the internal hostname, path, plain port, HTTPS port and sign as
 * strings. Each URL builder uses https when YKConfig.HTTPS is on and isHttpSupport finds a
 * positive HTTPS port; otherwise it uses http with the plain port. The scheme's default port is
 * left out of the URL. The "In" variants use the internal hostname, and the "WithoutPath" variants
 * leave off the path.
 */
package com.velvovik.cloud.data;

import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;

import org.json.JSONObject;

public class ServerData {
	private static final String KEY_HOST_NAME = "hostname";
	private static final String KEY_HOST_NAME_IN = "hostname-in";
	private static final String KEY_PATH = "path";
	private static final String KEY_PORT = "port";
	private static final String KEY_HTTPS = "https";
	private static final String KEY_SIGN = "sign";

	private String hostName;
	private String hostNameIn;
	private String path;
	private String port;
	private String https;

	private String sign;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * json is dereferenced directly, so a null argument throws; missing keys become empty strings.
	 */
	public static ServerData create(JSONObject json) {
		ServerData data = new ServerData();
		data.setHostName(json.optString(KEY_HOST_NAME));
		data.setHostNameIn(json.optString(KEY_HOST_NAME_IN));
		data.setPath(json.optString(KEY_PATH));
		data.setPort(json.optString(KEY_PORT));
		data.https =json.optString(KEY_HTTPS);

		data.setSign(json.optString(KEY_SIGN));

		return data;
	}
	
	/**
	 * The "https" value is read as a port number. Example: "443" or "8443" gives true, while "0",
	 * "-1", empty or non-numeric text gives false. A parse failure is printed, not thrown.
	 */
	public boolean isHttpSupport() {
		boolean isHttpSupport = false;
		if (!TextUtils.isEmpty(https)) {
			try {
				int port = Integer.parseInt(https);
				if (port > 0) {
					isHttpSupport = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return isHttpSupport;
	}
	

	public String getHttps() {
		return https;
	}

	public String getConnectUrl() {
		String url;
		if (YKConfig.HTTPS && isHttpSupport()) {
			url = "https://" + hostName + (TextUtils.isEmpty(https)
					|| https.equals("443") ? "" : ":" + https);
		} else {
			url = "http://" + hostName + (TextUtils.isEmpty(port)
					|| port.equals("80") ? "" : ":" + port);
		}

		url += (TextUtils.isEmpty(path) ? "" : "/" + path);
		return url;
	}

	/**
	 * Same rules as getConnectUrl, but built on hostNameIn; an empty internal hostname yields a
	 * URL with no host.
	 */
	public String getConnectUrlIn() {
		String url;
		if (YKConfig.HTTPS && isHttpSupport()) {
			url = "https://" + hostNameIn
					+ (TextUtils.isEmpty(https) || https.equals("443") ? "" : ":" + https);
		} else {
			url = "http://" + hostNameIn
					+ (TextUtils.isEmpty(port) || port.equals("80") ? "" : ":" + port);
		}

		url += (TextUtils.isEmpty(path) ? "" : "/" + path);

		return url;
	}

	public String getConnectUrlWithoutPath() {
		String url;
		if (YKConfig.HTTPS && isHttpSupport()) {
			url = "https://" + hostName + (TextUtils.isEmpty(https)
					|| https.equals("443") ? "" : ":" + https);
		} else {
			url = "http://" + hostName + (TextUtils.isEmpty(port)
					|| port.equals("80") ? "" : ":" + port);
		}

		return url;
	}

	public String getConnectUrlInWithoutPath() {
		String url;
		if (YKConfig.HTTPS && isHttpSupport()) {
			url = "https://" + hostNameIn
					+ (TextUtils.isEmpty(https) || https.equals("443") ? "" : ":" + https);
		} else {
			url = "http://" + hostNameIn
					+ (TextUtils.isEmpty(port) || port.equals("80") ? "" : ":" + port);
		}

		return url;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostNameIn() {
		return hostNameIn;
	}

	public void setHostNameIn(String hostNameIn) {
		this.hostNameIn = hostNameIn;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Example: path "api" gives "/api/socket.io", and an empty path gives "/socket.io".
	 */
	public String getSocketIOPath(){
		return (TextUtils.isEmpty(path) ? "" : "/" + path)+"/socket.io";
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}
