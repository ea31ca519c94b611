package com.telredex;

/**
 * Receives the result code of a MenuManager dialog: 1 ok (left soft key or select), 2 yes, 3 no
 * or back, 4 cancel, 0 any other command.
 */
interface KeyHandler
{
    void handleCommand(final byte result);
}
