package unnamed;

public class DownloadServiceNames {

    /**
     * Builds a handler service name by appending a fixed suffix to a package name.
     */
    public static String getHandlerServiceName(String packageName) {
        return packageName + ".download.handler_service";
    }
}
