// Stand-in for the channel SDK's permission callback.
package prj.chameleon.permission.api;

import java.util.List;

import prj.chameleon.permission.entity.PermissionParam;

public interface Action {
    void onAction(int resultCode, List<PermissionParam> granted, List<PermissionParam> denied);
}
