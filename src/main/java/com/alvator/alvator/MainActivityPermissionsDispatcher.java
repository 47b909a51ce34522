/*
 * Gates MainActivity's location scans behind runtime permission checks in two variants, coarse and
 * fine, and each variant asks for its location permission together with external storage read and
 * write. A check call runs the scan at once when all three are held, calls the activity's
 * explanation method when the system says a rationale is due, and otherwise asks the system. The
 * activity must pass its onRequestPermissionsResult here, where the request code sends the outcome
 * back to the matching callback. The proceed and cancel methods let the explanation UI either go
 * on with the request or treat it as a denial.
 */
package com.alvator.alvator;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * All three entries must be granted for hasSelfPermissions to pass, so a missing storage grant
   * alone still triggers the request path.
   */
  private static final String[] PERMISSION_NEEDLOCATIONSCANCOARSE = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Request codes 0 and 1 are how onRequestPermissionsResult tells the two variants apart, so they
   * must stay distinct.
   */
  private static final int REQUEST_NEEDLOCATIONSCANCOARSE = 0;

  private static final String[] PERMISSION_NEEDLOCATIONSCANFINE = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_NEEDLOCATIONSCANFINE = 1;

  private MainActivityPermissionsDispatcher() {
  }

  static void needLocationScanCOARSEWithPermissionCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDLOCATIONSCANCOARSE)) {
      target.needLocationScanCOARSE();
    } else {
      // Rationale is reported after an earlier refusal, so the activity explains first and later
      // resumes through the proceed or cancel method.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATIONSCANCOARSE)) {
        target.needLocationExplainCOARSE();
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANCOARSE, REQUEST_NEEDLOCATIONSCANCOARSE);
      }
    }
  }

  static void needLocationScanFINEWithPermissionCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDLOCATIONSCANFINE)) {
      target.needLocationScanFINE();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATIONSCANFINE)) {
        target.needLocationExplainFINE();
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANFINE, REQUEST_NEEDLOCATIONSCANFINE);
      }
    }
  }

  /**
   * After a refusal, no rationale means the system will not prompt again, so never-ask is
   * reported; otherwise it is a plain denial. Unknown request codes are ignored.
   */
  static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDLOCATIONSCANCOARSE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needLocationScanCOARSE();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATIONSCANCOARSE)) {
          target.needLocationNeverAskCOARSE();
        } else {
          target.needLocationDeniedCOARSE();
        }
      }
      break;
      case REQUEST_NEEDLOCATIONSCANFINE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needLocationScanFINE();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATIONSCANFINE)) {
          target.needLocationNeverAskFINE();
        } else {
          target.needLocationDeniedFINE();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Re-issues the request without rechecking, for use once the user accepts the explanation.
   */
  static void proceedNeedLocationScanCOARSEPermissionRequest(MainActivity target) {
    ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANCOARSE, REQUEST_NEEDLOCATIONSCANCOARSE);
  }

  /**
   * Cancelling the explanation is reported as an ordinary denial, not as never-ask.
   */
  static void cancelNeedLocationScanCOARSEPermissionRequest(MainActivity target) {
    target.needLocationDeniedCOARSE();
  }

  static void proceedNeedLocationScanFINEPermissionRequest(MainActivity target) {
    ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATIONSCANFINE, REQUEST_NEEDLOCATIONSCANFINE);
  }

  static void cancelNeedLocationScanFINEPermissionRequest(MainActivity target) {
    target.needLocationDeniedFINE();
  }
}
