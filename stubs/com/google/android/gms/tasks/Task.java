// Stand-in for Play services' Task: a finished call holding its result or its failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	/**
	 * Always complete: a null exception means success; unlike Play services, there is no cancelled
	 * state.
	 */
	public Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}

	public TResult getResult() {
		if (exception != null) {
			// Wraps in a plain RuntimeException, where Play services uses its
			// RuntimeExecutionException.
			throw new RuntimeException(exception);
		}
		return result;
	}

	public Task<TResult> addOnSuccessListener(java.util.concurrent.Executor executor, final OnSuccessListener<? super TResult> listener) {
		if (exception == null) {
			executor.execute(new Runnable() {
				public void run() {
					listener.onSuccess(result);
				}
			});
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(java.util.concurrent.Executor executor, final OnFailureListener listener) {
		if (exception != null) {
			executor.execute(new Runnable() {
				public void run() {
					listener.onFailure(exception);
				}
			});
		}
		return this;
	}

	public Task<TResult> addOnSuccessListener(android.app.Activity activity, final OnSuccessListener<? super TResult> listener) {
		if (exception == null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.onSuccess(result);
				}
			});
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(android.app.Activity activity, final OnFailureListener listener) {
		if (exception != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.onFailure(exception);
				}
			});
		}
		return this;
	}

	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		if (exceptionType.isInstance(exception)) {
			throw exceptionType.cast(exception);
		}
		return getResult();
	}
}
