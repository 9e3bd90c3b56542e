package contract;

/** Result of a runtime permission request made through AbstractActivity.requestPermissions. */
public interface PermissionCallback {
	void onPermissionGranted();

	void onPermissionDenied();
}
