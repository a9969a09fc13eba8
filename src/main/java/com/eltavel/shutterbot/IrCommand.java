/*
 * Holds one camera's IR command: the code sent for an instant shot and the code sent for a delayed
 * shot, where an empty delay code means the camera has none.
 */
package com.eltavel.shutterbot;

public class IrCommand {
    public int id;
    public String name;
    public String label;
    public String instantCode;
    public String delayCode;

    IrCommand(int aId, String aName,
              String aLabel, String aInstCode, String aDelayCode) {
        id = aId;
        name = aName;
        label = aLabel;
        instantCode = aInstCode;
        delayCode = aDelayCode;
    }
}
