/*
 * Abstract Canvas subclass that adds only a protected no-argument constructor.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;

abstract class BaseCanvas extends Canvas {
   protected BaseCanvas() {
   }
}
