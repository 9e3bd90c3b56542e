package contract;

/** Result of a runtime permission request made through AbstractActivity.requestPermissions. */
public interface PermissionCallback2 {
	void onPermissionGranted();

	void onPermissionDenied();
}
