/*
 * Classifies the device vendor by comparing the cached Build brand and manufacturer,
 * case-insensitively, against fixed vendor names.
 */
package com.dorlenia.xilove.media;

public class RomUtils {

    public static String getBrand() {
        return BuildInfo.getBrand();
    }

    public static String getManufacturer() {
        return BuildInfo.getManufacturer();
    }

    /**
     * A match on either brand or manufacturer is enough; calling equalsIgnoreCase on the literal
     * also tolerates a null value.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(getBrand()) || "huawei".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(getBrand()) || "xiaomi".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isHonor() {
        // Unlike the other checks, this one requires both brand and manufacturer to equal "honor".
        return "honor".equalsIgnoreCase(getBrand()) && "honor".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isOppoFamily() {
        // The OPPO group also counts realme and OnePlus, matched on either field.
        return "oppo".equalsIgnoreCase(getBrand())
                || "realme".equalsIgnoreCase(getBrand())
                || "oneplus".equalsIgnoreCase(getBrand())
                || "oppo".equalsIgnoreCase(getManufacturer())
                || "realme".equalsIgnoreCase(getManufacturer())
                || "oneplus".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(getBrand())
                || "vivo".equalsIgnoreCase(getManufacturer());
    }
}
