// Stand-in for the framework's hidden IPackageInstallObserver (not in the public SDK), compile-time
// copy for the custom ROM's IVRSeenManager.installPackageSilently; on the device the ROM's own class loads.
package android.content.pm;

public interface IPackageInstallObserver {
    void packageInstalled(String packageName, int returnCode);
}
