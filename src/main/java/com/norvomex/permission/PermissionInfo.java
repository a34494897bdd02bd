/*
 * Holds one row of the permission list: the id that decides the click action, the display name and
 * description, and whether the permission is granted.
 */
package com.norvomex.permission;

public class PermissionInfo {
    public String permissionId;
    public String permissionName;
    public String permissionDescription;
    public boolean isGranted;

    public PermissionInfo(){}

    /**
     * Leaves permissionId null; callers set it separately.
     */
    public PermissionInfo(String permissionName, String permissionDescription, boolean isGranted) {
        this.permissionName = permissionName;
        this.permissionDescription = permissionDescription;
        this.isGranted = isGranted;
    }

}
