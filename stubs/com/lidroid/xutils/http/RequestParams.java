// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: query-string and form-body parameters.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	/** The query parameters, percent-encoded in UTF-8, in the order they were added. */
	public String getQueryString() {
		return encode(query);
	}

	/** The form body, or null when no body parameter was added. */
	public String getBody() {
		return body.isEmpty() ? null : encode(body);
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
