/*
 * Stand-in for the afinal library's AjaxCallBack, which no registry serves: the callbacks of a
 * FinalHttp request, all run on the main thread. Written from this app's callers.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** While a download runs: count bytes in all, current of them received. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
