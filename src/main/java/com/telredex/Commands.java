/*
 * Holds one shared OK-type select command that MenuScreen's pause menu also accepts.
 */
package com.telredex;

import javax.microedition.lcdui.Command;

public final class Commands
{
    public static final Command selectCommand = new Command(StringTable.selectSoftkey, Command.OK, 1);

}
