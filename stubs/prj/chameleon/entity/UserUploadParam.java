// Stand-in for the channel SDK's role report: keeps what the app set for the SDK stand-in.
package prj.chameleon.entity;

public class UserUploadParam {
    public int actionType;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String partyName;
    public int vipLevel;
    public int balance;
    public int careerLevel;
    public Long roleCreateTime;
    public Long roleUpdateTime;

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCareer_level(int careerLevel) {
        this.careerLevel = careerLevel;
    }

    public void setRoleCreateTime(Long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleUpdateTime(Long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }
}
