package vd;

import d5.RationaleHandlers;

import y3.DeniedHandlers;

/** A pending permission request with what to do when a rationale is due or a permission is denied. */
public class PermissionRequest {
	public RationaleHandlers rationaleHandler;
	public DeniedHandlers deniedHandler;

	public void start(Runnable request) {
		request.run();
	}
}
