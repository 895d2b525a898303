// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler: a running request that can be cancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	public volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}
}
