/*
 * Event names that the tests expect as the first field of ReportUtil log lines, such as
 * loginplatform_error,wx,3 when login has no WeChat API.
 */
package demo.mpsdk;

/**
 * Names of the events sent through ReportUtil.
 */
public class ReportDef {
    public static final String REPORT_MPSDKCOMPLETE = "mpsdk_complete";
    public static final String REPORT_LOGINPLATFORM_START = "loginplatform_start";
    public static final String REPORT_LOGINPLATFORM_END = "loginplatform_end";
    public static final String REPORT_LOGINPLATFORM_ERROR = "loginplatform_error";
}
