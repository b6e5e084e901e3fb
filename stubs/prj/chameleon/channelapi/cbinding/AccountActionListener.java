// Stand-in for the channel SDK's account listener (a sign-in service that is not rebuilt).
package prj.chameleon.channelapi.cbinding;

public interface AccountActionListener {
    void onAccountLogout();
}
