package com.telredex;

/**
 * Receives the result code of a MenuManager dialog: 1 left soft key or select, 2 close, 3 no,
 * exit or menu, 4 retry, 0 any other command.
 */
interface KeyHandler
{
    void handleCommand(final byte result);
}
