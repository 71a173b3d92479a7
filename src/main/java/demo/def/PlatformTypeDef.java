/*
 * Allowed values of PackageConfig.actReportPF; each picks one platform's conversion reports, and
 * MpsdkMgrTest expects any other value to send none.
 */
package demo.def;

/**
 * The ad platforms that conversions can be reported to.
 */
public class PlatformTypeDef {
    public static final String PF_TT = "tt";
    public static final String PF_KS = "ks";
    public static final String PF_GDT = "gdt";
}
