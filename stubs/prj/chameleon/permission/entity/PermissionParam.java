// Stand-in for the channel SDK's permission entry.
package prj.chameleon.permission.entity;

public class PermissionParam {
    public String permission;

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
