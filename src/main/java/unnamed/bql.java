package unnamed;

import java.util.ArrayList;

/**
 * The cloud's answer to a lookup by pairing token: the devices that used the token.
 */
public class bql {
    private final ArrayList<bqs> devices;

    public bql(ArrayList<bqs> devices) {
        this.devices = devices;
    }

    /** The devices, or null. */
    public ArrayList<bqs> b() {
        return devices;
    }
}
