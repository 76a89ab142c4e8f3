/*
 * Stand-in for the afinal library's FinalHttp, which no registry serves: plain HTTP GET with
 * HttpURLConnection on a background thread, the callbacks posted to the main thread. Written from
 * this app's callers (get and download). The JVM's http.proxyHost/http.proxyPort settings apply.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Fetches url and hands its body, read as UTF-8, to callBack.onSuccess. */
	public void get(final String url, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = open(url);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(connection, body, null);
					succeed(callBack, body.toString("UTF-8"));
				} catch (Throwable t) {
					fail(callBack, t);
				}
			}
		});
	}

	/**
	 * Saves url into target and hands the file to callBack.onSuccess. With isResume an existing
	 * part of target is kept and only the rest is asked for.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(target);
					long have = isResume && file.exists() ? file.length() : 0;
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (have > 0) {
						connection.setRequestProperty("Range", "bytes=" + have + "-");
					}
					check(connection);
					boolean append = have > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(connection, out, callBack);
					} finally {
						out.close();
					}
					succeed(callBack, file);
				} catch (Throwable t) {
					fail(callBack, t);
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		check(connection);
		return connection;
	}

	private static void check(HttpURLConnection connection) throws Exception {
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		int code = connection.getResponseCode();
		if (code >= 400) {
			throw new HttpError(code, connection.getResponseMessage());
		}
	}

	private void copy(HttpURLConnection connection, OutputStream out, final AjaxCallBack<?> progress)
			throws Exception {
		final long count = connection.getContentLengthLong();
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null && count > 0) {
					final long done = current;
					handler.post(new Runnable() {
						@Override
						public void run() {
							progress.onLoading(count, done);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private <T> void succeed(final AjaxCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(result);
			}
		});
	}

	private void fail(final AjaxCallBack<?> callBack, final Throwable t) {
		final int errorNo = t instanceof HttpError ? ((HttpError) t).code : 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, t.getMessage());
			}
		});
	}

	private static class HttpError extends Exception {
		final int code;

		HttpError(int code, String message) {
			super(code + " " + message);
			this.code = code;
		}
	}
}
