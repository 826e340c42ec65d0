/*
 * Process-wide holder for the PluginCommunication that PluginRemoteBinder reads; the instance is
 * created when InstanceHolder is first loaded, on the first getInstance call, and the
 * communication stays null until setCommunication is called.
 */
package unnamed;

public final class PluginManager {

    private PluginCommunication communication;
    static class InstanceHolder{
        static PluginManager instance = new PluginManager();
    }

    public static PluginManager getInstance(){
        return InstanceHolder.instance;
    }

    public void setCommunication(PluginCommunication communication) {
        this.communication = communication;
    }

    public PluginCommunication getCommunication() {
        return communication;
    }
}
