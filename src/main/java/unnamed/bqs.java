package unnamed;

/**
 * A device that used a pairing token.
 */
public class bqs {
    /** Whether the device is online. */
    public boolean e;
    private final String devId;

    public bqs(String devId, boolean online) {
        this.devId = devId;
        this.e = online;
    }

    /** The device id. */
    public String r() {
        return devId;
    }
}
