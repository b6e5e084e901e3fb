// Stand-in for the channel SDK's order: keeps what the app set for the SDK stand-in to hand on.
package prj.chameleon.entity;

public class PayParam {
    public int realPayMoney;
    public String orderId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String productID;
    public int productCount;
    public String productName;
    public String payInfo;
    public String notifyUrl;

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
