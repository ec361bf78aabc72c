package permissions;

/**
 * Outcome of BaseActivity.askPermissions: all granted, denied, or denied with "don't ask again".
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onPermanentlyDenied();
}
