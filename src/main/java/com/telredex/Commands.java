package com.telredex;

public final class Commands
{
    /**
     * Shared command that MainMenuScreen sends on FIRE and MenuScreen treats like the select item.
     */
    public static final MenuItem backCommand = new MenuItem(StringTable.selectSoftkey, 4, 1);

}
