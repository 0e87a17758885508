package cn.com.prinofen.android.interfaces;

public interface PrinofenJavascriptInterface {

    public static final String JAVASCRIPT_INTERFACE_NAME = "PrinofenJavascriptInterface";

    String getPrinofenSSIC();

    String getPrinofenPlatfrom();

    String getPrinofenDomain();

    String getPrinofenVersionName();

    boolean isPrinofenOnline();

    boolean isLaunchedPackage(String packageName);

    boolean isInstalledPackage(String packageName);

    boolean isSupportPrinofenSSIC(String ssic);

    boolean isSupportMethod(String methodName);

    void openUrlBySystemBrowser(String url);

    void startActivity(String packageName);

    void startActivity(String packageName, String className);

    void download(String downloadInfo);
}
