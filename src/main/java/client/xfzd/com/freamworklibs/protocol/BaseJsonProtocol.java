package client.xfzd.com.freamworklibs.protocol;

import android.text.TextUtils;
import android.util.Base64;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.androidquery.util.Constants;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP core over AQuery. A request is built fluently (method, url, params, callback) and nothing
 * is sent until execute. It goes to getRootUrl() + url: with method 0 (AQuery's METHOD_GET) the
 * params travel in the query string, with 1 (METHOD_POST) in the form body. The params that are
 * sent are those of getRequestParams(true), where a subclass signs them.
 * <p>
 * The reply goes to the attached callback, which gets the result type given to the constructor
 * and reads the body itself. Without a callback the request is sent all the same: the body is
 * then read by getResultJson, and a failure is only logged, or also handed on to AQuery's
 * default error processor (AQUtility.report) when spreadDefaultErrorProcessor is true.
 */
public abstract class BaseJsonProtocol<T> {
	private final Class<T> tClass;
	private int method = Constants.METHOD_GET;
	private String url;
	private final Map<String, Object> params = new HashMap<String, Object>();
	private AjaxCallback<T> callback;

	/**
	 * tClass is the type AQuery turns the reply into for the callback; the first httpMethod, if
	 * any, is the method until method(int) sets another.
	 */
	public BaseJsonProtocol(Class<T> tClass, int... httpMethod) {
		this.tClass = tClass;
		if (httpMethod != null && httpMethod.length > 0) {
			method = httpMethod[0];
		}
	}

	public BaseJsonProtocol<T> method(int method) {
		this.method = method;
		return this;
	}

	/**
	 * The path below the root url, e.g. "/common/version".
	 */
	public BaseJsonProtocol<T> url(String url) {
		this.url = url;
		return this;
	}

	/**
	 * A later value under the same name replaces the earlier one. Any value is sent as its
	 * toString(); a null value is not sent.
	 */
	public BaseJsonProtocol<T> params(String name, Object value) {
		params.put(name, value);
		return this;
	}

	public BaseJsonProtocol<T> callback(AjaxCallback<T> callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * A copy of the params given so far; isNeedCheck asks a subclass to add its check (sign).
	 */
	protected Map<String, Object> getRequestParams(boolean isNeedCheck) {
		return new HashMap<String, Object>(params);
	}

	/**
	 * Reads a reply body that no callback reads.
	 */
	protected abstract JsonElement getResultJson(byte[] jsonContent, String charset) throws Exception;

	protected abstract String getRootUrl();

	protected abstract String getProxyHostName();

	protected abstract int getProxyPort();

	protected abstract String getProxyUserName();

	protected abstract String getProxyPassWord();

	/**
	 * Sends the request asynchronously; the callback runs on the main thread. eventSendOrderId
	 * names the order a reply event belongs to (-1: none); this base posts no events of its own.
	 * Returns false, sending nothing, when no url was given.
	 */
	public boolean execute(AQuery aQuery, boolean spreadDefaultErrorProcessor, long... eventSendOrderId) {
		if (url == null) {
			return false;
		}
		Map<String, Object> requestParams = getRequestParams(true);
		String fullUrl = getRootUrl() + url;

		if (callback != null) {
			send(aQuery, callback, fullUrl, tClass, requestParams);
		} else {
			send(aQuery, new DefaultCallback(spreadDefaultErrorProcessor), fullUrl, byte[].class, requestParams);
		}
		return true;
	}

	private <K> void send(AQuery aQuery, AjaxCallback<K> cb, String fullUrl, Class<K> type, Map<String, Object> requestParams) {
		Map<String, Object> sent = new HashMap<String, Object>();
		if (requestParams != null) {
			for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
				if (entry.getValue() != null) {
					sent.put(entry.getKey(), entry.getValue());
				}
			}
		}
		if (method == Constants.METHOD_GET) {
			// AQuery posts whenever params are given, so a GET carries them in the url.
			cb.url(withQuery(fullUrl, sent, cb.getEncoding()));
		} else {
			cb.url(fullUrl).params(sent);
		}
		cb.type(type).method(method);

		String proxyHost = getProxyHostName();
		if (!TextUtils.isEmpty(proxyHost)) {
			cb.proxy(proxyHost, getProxyPort());
			String user = getProxyUserName();
			if (!TextUtils.isEmpty(user)) {
				String pass = getProxyPassWord() == null ? "" : getProxyPassWord();
				cb.header("Proxy-Authorization", "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP));
			}
		}
		aQuery.ajax(cb);
	}

	private static String withQuery(String fullUrl, Map<String, Object> sent, String encoding) {
		if (sent.isEmpty()) {
			return fullUrl;
		}
		StringBuilder builder = new StringBuilder(fullUrl);
		builder.append(fullUrl.contains("?") ? '&' : '?');
		boolean first = true;
		try {
			for (Map.Entry<String, Object> entry : sent.entrySet()) {
				if (!first) {
					builder.append('&');
				}
				first = false;
				builder.append(URLEncoder.encode(entry.getKey(), encoding));
				builder.append('=');
				builder.append(URLEncoder.encode(entry.getValue().toString(), encoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}

	/**
	 * Reads the reply of a request sent without a callback.
	 */
	private class DefaultCallback extends AjaxCallback<byte[]> {
		private final boolean spreadDefaultErrorProcessor;

		DefaultCallback(boolean spreadDefaultErrorProcessor) {
			this.spreadDefaultErrorProcessor = spreadDefaultErrorProcessor;
		}

		@Override
		public void callback(String url, byte[] data, AjaxStatus status) {
			Exception error = null;
			if (data == null) {
				error = new Exception(url + ": " + status.getCode() + " " + status.getMessage());
			} else {
				try {
					getResultJson(data, getEncoding());
				} catch (Exception e) {
					error = e;
				}
			}
			if (error != null) {
				if (spreadDefaultErrorProcessor) {
					AQUtility.report(error);
				} else {
					AQUtility.debug(error);
				}
			}
		}
	}
}
