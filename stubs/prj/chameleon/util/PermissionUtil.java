// Stand-in for the channel SDK's permission helper: splits the asked permissions into granted and
// denied by the activity's own check and answers 0 (all granted), 1 (all denied) or 2 (both).
package prj.chameleon.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

public class PermissionUtil {
    public static void requestPermissions(Activity activity, List<PermissionParam> params, Action action) {
        List<PermissionParam> granted = new ArrayList<>();
        List<PermissionParam> denied = new ArrayList<>();
        for (PermissionParam param : params) {
            boolean has = activity.checkSelfPermission(param.permission) == PackageManager.PERMISSION_GRANTED;
            (has ? granted : denied).add(param);
        }
        action.onAction(denied.isEmpty() ? 0 : granted.isEmpty() ? 1 : 2, granted, denied);
    }
}
