/*
 * Chooses the IrTransmitter back end for the current device in a fixed order. It tries the
 * IRBlaster SDK first, then the package checked by name on API 21 and above, then the platform
 * consumer IR service on API 19 and above, then that package again on older systems, and finally
 * the reflective IrDA service.
 */
package com.eltavel.shutterbot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lge.hardware.IRBlaster.IRBlaster;

import java.util.List;

public class IrDrivers {
    public static IrTransmitter getIrTransmitter(Context context) {
        if (IRBlaster.isSdkSupported(context))
            return new LgIrTransmitter();
        else if (Build.VERSION.SDK_INT >= 21 && isPackageInstalled("com.htc.cirmodule", context))
            return new HtcIrTransmitter();
        else if (Build.VERSION.SDK_INT >= 19)
            return new ConsumerIrTransmitter();
        else if (isPackageInstalled("com.htc.cirmodule", context))
            return new HtcIrTransmitter();
        else
            return new IrdaTransmitter();
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application for an exact package name match and returns false when
        // none matches.
        List<ApplicationInfo> l = pm.getInstalledApplications(0);
        for (ApplicationInfo ai:l)
            if (ai.packageName.equals(packagename))
                return true;
        return false;
    }
}
