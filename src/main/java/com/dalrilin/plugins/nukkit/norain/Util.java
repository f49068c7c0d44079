/*
 * Builds the shared console prefixes from TextFormat codes. The load, enable and disable messages
 * used by Main append their text to the info prefix.
 */
package com.dalrilin.plugins.nukkit.norain;

import cn.nukkit.utils.TextFormat;

public class Util {
    /**
     * Ends with AQUA, so any text appended after it shows in aqua.
     */
    public static final String info=TextFormat.RESET+"[HM-"+TextFormat.AQUA+"No Rain"+TextFormat.RESET+"/INFO] "+TextFormat.AQUA;

    public static final String error=TextFormat.RESET+"[HM-"+TextFormat.YELLOW+"No Rain"+TextFormat.RESET+"/"+TextFormat.RED+"WARN"+"]";
    public static final String debug=TextFormat.RESET+"[HM-"+TextFormat.YELLOW+"No Rain"+TextFormat.RESET+"/"+TextFormat.GREEN+"DEBUG"+"]";

    public static final String load=info+"Loading...";
    public static final String enable=info+"Enableing...";
    public static final String disable=info+"Disableing...";
}
