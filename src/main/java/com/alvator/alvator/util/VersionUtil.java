/*
 * Caches the app's version code from the package manager and compares four-part versions. init
 * must run first; until then getVersionCode returns 0. ifUpdate works on its arguments alone and
 * does not read the cached value.
 */
package com.alvator.alvator.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
    public final static int TEST_VERSION_CODE = 1;
    /**
     * Stays 0 until init succeeds.
     */
    public static int versionCurrent;

    public static void init(Context context) {
        // A null context leaves the cached value unchanged.
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            VersionUtil.versionCurrent = pkgInfo.versionCode;
        } catch (Exception e) {
            // If the lookup fails, the error is printed and the previous value is kept.
            e.printStackTrace();
        }
    }

    /**
     * Returns the value cached by init, not a fresh lookup.
     */
    public static int getVersionCode(Context context) {
        return VersionUtil.versionCurrent;
    }

    public static boolean ifUpdate(int mainVersionCode, int subVersionCode, int patchVersionCode, int compileVersionCode, int mainVersionCodeNew, int subVersionCodeNew, int patchVersionCodeNew, int compileVersionCodeNew)
    {
        if (mainVersionCodeNew > mainVersionCode) {
            return true;
        }
        else if (mainVersionCodeNew < mainVersionCode) {
            return false;
        }
        else {
            if (subVersionCodeNew > subVersionCode) {
                return true;
            }
            else if (subVersionCodeNew < subVersionCode) {
                return false;
            }
            else {
                if (patchVersionCodeNew > patchVersionCode) {
                    return true;
                }
                else if (patchVersionCodeNew < patchVersionCode) {
                    return false;
                }
                else
                {
                    if (compileVersionCodeNew > compileVersionCode) {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
    }
}
