// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (no registry serves xUtils 2): real HTTP through
// HttpURLConnection on a worker thread, each callback delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private int connTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public HttpUtils configTimeout(int timeout) {
		connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** Replies are not cached here, so every request reaches the server. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, new RequestParams(), callBack);
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		return start(new Job<T>(callBack) {
			@SuppressWarnings("unchecked")
			T run(HttpHandler<T> handler) throws IOException {
				String query = params.getQueryString();
				String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
				HttpURLConnection conn = open(full);
				conn.setRequestMethod(method.name());
				String body = params.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(read(conn), bytes, -1, handler, callBack);
				return (T) bytes.toString("UTF-8");
			}
		});
	}

	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		return start(new Job<File>(callBack) {
			File run(HttpHandler<File> handler) throws IOException {
				HttpURLConnection conn = open(url);
				InputStream in = read(conn);
				File file = new File(target);
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out, conn.getContentLength(), handler, callBack);
				} finally {
					out.close();
				}
				return file;
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		return conn;
	}

	private static InputStream read(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new IOException("HTTP " + status);
		}
		return conn.getInputStream();
	}

	/** Copies the stream, reporting the progress of a download whose length is known. */
	private static void copy(InputStream in, OutputStream out, final long total, HttpHandler<?> handler,
			final RequestCallBack<?> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		try {
			for (int n; (n = in.read(buf)) > 0 && !handler.cancelled;) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					final long current = done;
					post(handler, new Runnable() {
						public void run() {
							callBack.onLoading(total, current, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Every call starts a new thread, so any number of requests run at once, unlike xUtils 2,
	 * which queues them on a shared pool of worker threads.
	 */
	private <T> HttpHandler<T> start(final Job<T> job) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		new Thread() {
			public void run() {
				try {
					final T result = job.run(handler);
					post(handler, new Runnable() {
						public void run() {
							job.callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final IOException e) {
					post(handler, new Runnable() {
						public void run() {
							job.callBack.onFailure(new HttpException(e.toString()), e.toString());
						}
					});
				}
			}
		}.start();
		return handler;
	}

	/**
	 * After cancel, queued callbacks are dropped silently; xUtils 2 reports a cancel through
	 * onCancelled.
	 */
	private static void post(final HttpHandler<?> handler, final Runnable r) {
		MAIN.post(new Runnable() {
			public void run() {
				if (!handler.cancelled) {
					r.run();
				}
			}
		});
	}

	private abstract static class Job<T> {
		final RequestCallBack<T> callBack;

		Job(RequestCallBack<T> callBack) {
			this.callBack = callBack;
		}

		abstract T run(HttpHandler<T> handler) throws IOException;
	}
}
