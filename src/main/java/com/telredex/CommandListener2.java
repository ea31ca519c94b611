/*
 * Declares a callback that receives a chosen Command together with the Displayable it came from.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public interface CommandListener2
{
    void onCommand(Command menuitem, Displayable displayable);
}
