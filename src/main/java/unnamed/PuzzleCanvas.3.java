package unnamed;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas {
   static Graphics graphics;
   static int screenWidth;
   static int screenHeight;
   private static int centerX;
   private static int bottomLimit;
   private static int viewWidth;
   private static int viewHeight;
   private static boolean gameStarted = false;
   private static int gameState = 1;
   static boolean paused = false;
   private static boolean needsClear = false;
   private static String dataPath = "/i";
   static Image[] images = new Image[209];
   static String[] strings = new String[163];
   private static int textColor = 16777215;
   private static String errorMessage;
   private static int lineCount;
   private static int phase;
   private static int lives;
   private static int score;
   private static int boxHeight;
   private static int fontIndex;
   private static int combo;
   private static int[] keyBuffer = new int[128];
   private static boolean keyPressed;
   private static int lastKey;
   private static Font defaultFont = Font.getDefaultFont();
   private static Font[] fonts;
   private static String[] charMaps;
   private static String[] charRanges;
   private static int[] charImages;
   private static int[] charHeights;
   private static int[] charColors;
   private static boolean[] flags2;
   private static int bitmapFontCount;
   static final char lastChar = (char)(((PuzzleCanvas)null).cellCount - 1);
   static final int cellWidth2;
   static final int cellHeight2;
   static final int auxIndex;
   static final int colBase;
   static final int diagonalBase;
   static final int anchorIndex;
   static final int flagFrozen;
   static final int combinedOffset = ((PuzzleCanvas)null).cellCount + ((PuzzleCanvas)null).layoutSpan;
   private static int[] keyStates = new int[5];
   static final short[] tileMap = new short[400];
   static final int[] cellKinds = new int[36];
   static final long[] flags = new long[combinedOffset];
   static final long[] eventFlags = new long[13];
   private static int[] edgeOwner = new int[30];
   private static int[] bulletX = new int[36];
   private static int[] bulletY = new int[36];
   private static int[] badgeChars = new int[36];
   static final int[] cellLinks = new int[36];
   static int selectedIndex = -1;
   static int extraStart = -1;
   static int hoverIndex = -1;
   private static int focusBase = -1;
   static int moveCount;
   private static int maxCount;
   static int powerLevel;
   static long resultBits;
   private static String[] levelStrings;
   static int columnCount;
   static int labelCount;
   static boolean drawnOnce = false;
   private static int keysDown = 0;
   private static int keysPressed = 0;

   private static void updateLayout() {
      screenWidth = viewWidth;
      screenHeight = viewHeight;
      if (gameStarted && gameState == 1) {
         screenHeight -= getProgressMax();
      }

      centerX = (screenWidth >> 1) + (screenWidth & 1);
      bottomLimit = (screenHeight >> 1) + (screenHeight & 1);
   }

   protected final void hideNotify() {
      GameState.pause();
   }

   protected final void showNotify() {
      this.setFullScreenMode(true);
      soundCommand(-1, 3, 0);
      if (drawnOnce) {
         soundCommand(-1, 1, 0);
         soundCommand(0, 0, 1);
      }

      keysDown = 0;
      keysPressed = 0;
      paused = false;
      needsClear = true;
   }

   static void loadTextFile(int index) {
      if (strings[0] == null) {
         loadStrings("/t", 0, 10);
      }

      // the file suffix is taken from one of the first strings, picked by index
      loadStrings(new StringBuffer().append("/t-").append(strings["\u0005\u0006\u0007\b\t".charAt(index)]).toString(), 10, 153);
   }

   private static void loadStrings(String path, int start, int count) {
      try {
         InputStream input = path.getClass().getResourceAsStream(path);
         DataInputStream stream = new DataInputStream(input);

         for(int i = 0; i < count; ++i) {
            strings[start + i] = stream.readUTF();
         }

         stream.close();
      } catch (Exception e) {
      }

   }

   static int layoutText(int index, int x, int y, int width, boolean flag) {
      return layoutWrapped(strings[index], 0, strings[index].length(), x, y, width, flag);
   }

   // Breaks the text into lines; each keyBuffer entry holds start << 16 | length.
   private static int layoutWrapped(String text, int start, int length, int width, int height, int fontIdx, boolean wrap) {
      char marker = 0;
      if (text.charAt(0) == '@') {
         marker = text.charAt(1);
         start += 2;
         length -= 2;
      }

      errorMessage = text;
      score = width;
      boxHeight = height;
      fontIndex = fontIdx;
      combo = bonusFor(fontIdx);
      lineCount = 0;
      phase = 0;
      lives = boxHeight / combo;
      lastKey = score;
      keyPressed = wrap;
      if (wrap) {
         lastKey -= 7;
      }

      int lineWidth = 0;
      int lineStart = start;
      int nextStart = start;
      int tailWidth = 0;
      int end = start + length;
      int breakAt = start;
      int lastSpace = start;

      for(int idx = start; idx < end; ++idx) {
         char chr = text.charAt(idx);
         char current = chr;
         char spare = chr;
         if ((chr == '\n' ? 1 : 0) != 0 || current == marker) {
            keyBuffer[lineCount++] = lineStart << 16 | idx - lineStart;
            lineStart = idx + 1;
            lineWidth = 0;
            nextStart = idx + 1;
            tailWidth = 0;
         } else {
            int w = charWidth2(current, fontIdx);
            int sum = lineWidth + w;
            if ((current != ' ' && current != '\t' ? 0 : 1) != 0) {
               if (lastSpace < idx - 1) {
                  breakAt = idx;
               }

               nextStart = idx + 1;
               tailWidth = 0;
               lastSpace = idx;
               lineWidth = sum;
            } else if (sum > lastKey) {
               if (nextStart > lineStart) {
                  keyBuffer[lineCount++] = lineStart << 16 | breakAt - lineStart;
                  lineStart = nextStart;
                  lineWidth = tailWidth + w;
               } else {
                  keyBuffer[lineCount++] = lineStart << 16 | idx - lineStart;
                  lineStart = idx;
                  lineWidth = w;
                  nextStart = idx;
                  tailWidth = w;
               }
            } else {
               lineWidth = sum;
               tailWidth += w;
            }
         }
      }

      if (lineWidth > 0) {
         keyBuffer[lineCount++] = lineStart << 16 | end - lineStart;
      }

      if (lineCount < lives) {
         lives = lineCount;
      }

      return lastKey;
   }

   private static void drawWrappedText(Graphics graphics, int x, int y, int align) {
      if (lineCount > 0) {
         int lineY = y;
         int lineX = x;
         if (align == 2) {
            lineX = x + lastKey / 2;
         } else if (align == 3) {
            lineX = x + lastKey;
         }

         int lineIdx = phase;

         for(int lineEnd = phase + lives; lineIdx < lineEnd; ++lineIdx) {
            int segOffset = keyBuffer[lineIdx] >> 16 & '\uffff';
            int segLength;
            if ((segLength = keyBuffer[lineIdx] & '\uffff') > 0) {
               drawStringAligned(graphics, errorMessage, segOffset, segLength, lineX, lineY, fontIndex, align);
            }

            lineY += combo;
         }

         // scroll arrows and thumb when not all lines fit
         if (keyPressed && lives < lineCount) {
            graphics.setColor(textColor);
            int barX = x + lastKey + 1;

            for(int k2 = 0; k2 < 5; ++k2) {
               graphics.drawLine(barX + 2 - k2 / 2, y + 1 + k2, barX + 2 + k2 / 2, y + 1 + k2);
               graphics.drawLine(barX + 2 - k2 / 2, y + boxHeight - 1 - k2, barX + 2 + k2 / 2, y + boxHeight - 1 - k2);
            }

            int trackHeight = boxHeight - 10 - 4;
            int thumb = Math.min(lives * trackHeight / lineCount, boxHeight);
            graphics.fillRect(barX, y + 5 + 2 + phase * (trackHeight - thumb) / (lineCount - lives), 5, thumb);
         }

      }
   }

   private static void scroll(int delta) {
      if (delta < 0) {
         phase = Math.max(0, phase + delta);
      } else {
         phase = Math.min(lineCount - lives, phase + delta);
      }

   }

   private static int drawNumber(Graphics graphics, int value, int x, int y, int fontIdx) {
      int width = 0;
      if (value < 0) {
         drawChar(graphics, '-', x, y, fontIdx);
         width += charWidth2('-', fontIdx);
         value = -value;
      }

      if (value > 9) {
         width += drawNumber(graphics, value / 10, x + width, y, fontIdx);
      }

      char digit = (char) (48 + value % 10);
      drawChar(graphics, digit, x + width, y, fontIdx);
      int result;
      width += charWidth2(digit, fontIdx);
      result = width;
      return result;
   }

   private static int numberWidth(int value, int fontIdx) {
      int width = 0;
      if (value < 0) {
         width += charWidth2('-', fontIdx);
         value = -value;
      }

      if (value > 9) {
         width += numberWidth(value / 10, fontIdx);
      }

      width += charWidth2((char) (48 + value % 10), fontIdx);
      int result;
      result = width;
      return result;
   }

   private static void drawStringIndex(Graphics graphics, int index, int x, int y, int fontIdx, int align) {
      String text = strings[index];
      drawStringAligned(graphics, text, 0, text.length(), x, y, fontIdx, align);
   }

   private static void drawStringAligned(Graphics graphics, String text, int start, int length, int x, int y, int fontIdx, int align) {
      if (align == 2) {
         x -= measureSubstring(text, start, length, fontIdx) / 2;
      } else if (align == 3) {
         x -= measureSubstring(text, start, length, fontIdx);
      }

      int fontCopy = fontIdx;
      int yy = y;
      int xx = x;
      int len = length;
      int startIdx = start;
      String str = text;
      Graphics g1 = graphics;
      int offset = 0;
      int endIdx = startIdx + len;

      for(int j = startIdx; j < endIdx; ++j) {
         offset += drawChar(g1, str.charAt(j), xx + offset, yy, fontCopy);
      }

      int total = offset;
   }

   private static int fixedToInt(int value) {
      return value >= 0 ? value >> 10 : -(-value >> 10);
   }

   private static int fixedMul(int left, int right) {
      return (int)((long)left * (long)right >> 10);
   }

   // Polynomial sine in 10-bit fixed point; 3216 is about pi * 1024.
   private static int fixedSin(int angle) {
      int sign = 1;
      if (angle < 0) {
         angle = -angle;
         sign = -1;
      }

      int half = 1;
      if (angle > 1608 && angle <= 3216) {
         angle = 3216 - angle;
      } else if (angle > 3216 && angle <= 4824) {
         angle -= 3216;
         half = -1;
      } else if (angle > 4824) {
         angle = 6432 - angle;
         half = -1;
      }

      int sq = fixedMul(angle, angle);
      int pad;
      int t = fixedMul(7, sq);
      t -= 170;
      int u2 = fixedMul(t, sq) + 1024;
      pad = fixedMul(u2, angle);
      pad = sign * half * pad;
      return pad;
   }

   // Offset of the glyph record (x, y, width) in the bitmap font's map, or -1.
   private static int charIndex(char chr, int fontIdx) {
      if (flags2[fontIdx] && chr != 223) {
         chr = Character.toUpperCase(chr);
      }

      String ranges = charRanges[fontIdx];
      int length = ranges.length();
      int offset = 0;

      for(int i = 0; i < length; i += 2) {
         char lo = ranges.charAt(i);
         char hi = ranges.charAt(i + 1);
         if (chr >= lo && chr <= hi) {
            return (offset + chr - lo) * 3;
         }

         offset += hi - lo + 1;
      }

      return -1;
   }

   static int bonusFor(int fontIdx) {
      return fontIdx < bitmapFontCount ? charHeights[fontIdx] : fonts[fontIdx - bitmapFontCount].getHeight();
   }

   private static int charWidth2(char chr, int fontIdx) {
      if (fontIdx < bitmapFontCount) {
         int index;
         return (index = charIndex(chr, fontIdx)) >= 0 ? charMaps[fontIdx].charAt(index + 2) : defaultFont.charWidth(chr);
      } else {
         return fonts[fontIdx - bitmapFontCount].charWidth(chr);
      }
   }

   private static int measureChars(char[] chars, int start, int count, int fontIdx) {
      int total = 0;
      int end = count;

      for(int k = 0; k < end; ++k) {
         total += charWidth2(chars[k], 4);
      }

      return total;
   }

   static int measureText(String text, int fontIdx) {
      int total = 0;
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         total += charWidth2(text.charAt(i), fontIdx);
      }

      return total;
   }

   private static int measureSubstring(String text, int start, int length, int fontIdx) {
      int total = 0;
      int end = start + length;

      for(int i = start; i < end; ++i) {
         total += charWidth2(text.charAt(i), fontIdx);
      }

      return total;
   }

   private static int drawChar(Graphics graphics, char chr, int x, int y, int fontIdx) {
      int advance;
      if (fontIdx < bitmapFontCount) {
         int index;
         if ((index = charIndex(chr, fontIdx)) >= 0) {
            advance = charMaps[fontIdx].charAt(index + 2);
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.clipRect(x, y, advance, charHeights[fontIdx]);
            drawFrame(graphics, charImages[fontIdx], x - charMaps[fontIdx].charAt(index), y - charMaps[fontIdx].charAt(index + 1), 20);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
         } else {
            graphics.setFont(defaultFont);
            graphics.drawChar(chr, x, y, 20);
            advance = defaultFont.charWidth(chr);
         }
      } else {
         int fi = fontIdx - bitmapFontCount;
         Font font = fonts[fi];
         graphics.setFont(font);
         if (charColors[fi] >= 0) {
            graphics.setColor(charColors[fi]);
         }

         graphics.drawChar(chr, x, y, 20);
         advance = font.charWidth(chr);
      }

      return advance;
   }

   private static int drawChars(Graphics graphics, char[] chars, int start, int spare1, int x, int y, int spare2) {
      int total = 0;
      int end = start + 3;

      for(int k = start; k < end; ++k) {
         total += drawChar(graphics, chars[k], x + total, y, 4);
      }

      return total;
   }

   static void loadLabels() {
      tileMap[0] = -1;

      for(int i = 0; i < 5; ++i) {
         keyStates[i] = -1;
      }

      for(int i = 0; i < edgeOwner.length; ++i) {
         edgeOwner[i] = -1;
      }

      InputStream input = dataPath.getClass().getResourceAsStream("/mb");
      DataInputStream stream = new DataInputStream(input);

      try {
         levelStrings = new String[labelCount = stream.readShort()];

         for(int i = 0; i < labelCount; ++i) {
            levelStrings[i] = stream.readUTF();
            if (columnCount == 0) {
               columnCount = levelStrings[i].length() / 50;
            }
         }

         input.close();
      } catch (Exception e) {
      }

   }

   static void computeLayout() {
      long full = flags[cellHeight2];
      maxCount = 0;
      hoverIndex = 0;
      extraStart = -1;

      for(int i = 0; i < cellLinks.length; ++i) {
         cellLinks[i] = 0;
      }

      for(int cell = 0; cell < 36; ++cell) {
         long bit = 1L << cell;
         if ((full & bit) != 0L) {
            int slot = findSlot(bit, flags);
            bulletX[cell] = -1;
            bulletY[cell] = slot;
            badgeChars[cell] = slot;
            cellLinks[cell] = -1;
            if (cell >= 6) {
               for(int j = cell - 6; j >= 0; j -= 6) {
                  if ((full & 1L << j) == 0L) {
                     ++cellLinks[j];
                     if (cellLinks[j] > maxCount) {
                        maxCount = cellLinks[j];
                     }
                  }
               }
            }
         }
      }

      for(int cell = 0; cell < 36; ++cell) {
         if (cellLinks[cell] < 0) {
            int rank = 1;
            int count = 0;

            for(int j = cell % 6; j < cell % 6 + 36; j += 6) {
               if (cellLinks[j] < 0) {
                  if (j > cell) {
                     ++rank;
                  }

                  ++count;
               }
            }

            cellLinks[cell] = -(rank << 16 | count);
            if (count > maxCount) {
               maxCount = count;
            }
         }
      }

      boolean unanchored;
      if ((unanchored = (full & flags[anchorIndex]) == 0L) && selectedIndex >= 0 && (cellLinks[selectedIndex] != 0 || cellLinks[selectedIndex + 1] != 0)) {
         int leftCount = 0;
         int rightCount = 0;

         for(int j = selectedIndex + 12; j < 36; j += 6) {
            if (cellLinks[j] < 0) {
               ++leftCount;
            }

            if (cellLinks[j + 1] < 0) {
               ++rightCount;
            }
         }

         if (leftCount > rightCount) {
            extraStart = selectedIndex % 6 + 1;
            hoverIndex = leftCount - rightCount;
            focusBase = rightCount;
         } else if (rightCount > leftCount) {
            extraStart = selectedIndex % 6;
            hoverIndex = rightCount - leftCount;
            focusBase = leftCount;
         } else {
            extraStart = -1;
            hoverIndex = 0;
            focusBase = 0;
         }

         if (extraStart >= 0) {
            for(int j = extraStart; j < 36; j += 6) {
               int height;
               if (cellLinks[j] >= 0) {
                  cellLinks[j] += hoverIndex;
                  height = cellLinks[j];
               } else {
                  int rank = -cellLinks[j] >> 16;
                  height = (-cellLinks[j] & '\uffff') + hoverIndex;
                  cellLinks[j] = -(rank << 16 | height);
               }

               if (height > maxCount) {
                  maxCount = height;
               }
            }
         }
      }

      int step = 6;
      int remaining = maxCount * 36;
      int levels = 0;

      while(remaining > step) {
         remaining -= step;
         if (step < 20) {
            step += 3;
         }

         ++levels;
      }

      powerLevel = levels;
      GameState.stepSize = 6;
   }

   // Spreads the cleared cells to their neighbours on the 6x6 board (corners, edges and inner cells).
   static void clearMoves() {
      resultBits = 0L;
      long reach = 0L;
      long added = 0L;
      long cellsMask;
      if ((cellsMask = flags[cellWidth2]) == 0L) {
         return;
      } else {
         for(int p = 0; p < moveCount; ++p) {
            reach |= cellsMask & eventFlags[p];
         }

         if (reach == 0L) {
            return;
         } else {
            long remain;
            remain = cellsMask & ~reach;
            long low = 0xfe186187fL & reach;
            long high = ~0xfe186187fL & reach;
            long special = low & 0x840000021L;

            for(int index = nextSetBit(reach, 0); index != -1; index = nextSetBit(reach, 0)) {
               long bitValue = 1L << index;
               if ((reach & bitValue) != 0L) {
                  if (special != 0L) {
                     if ((special & 1L) != 0L) {
                        added |= 0xc2L;
                        reach |= remain & 0xc2L;
                     }

                     if ((special & 0x40000000L) != 0L) {
                        added |= 0x83000000L;
                        reach |= remain & 0x83000000L;
                     }

                     if ((special & 0x20L) != 0L) {
                        added |= 0xc10L;
                        reach |= remain & 0xc10L;
                     }

                     if ((special & 0x800000000L) != 0L) {
                        added |= 0x430000000L;
                        reach |= remain & 0x430000000L;
                     }
                  }

                  if (low != 0L) {
                     long topRow = low & 0x1eL;
                     long bottomRow = low & 0x780000000L;
                     long leftCol = low & 0x1041040L;
                     long rightCol = low & 0x20820800L;
                     if (topRow != 0L) {
                        for(int p = 1; p < 5; ++p) {
                           if ((topRow & 1L << p) != 0L) {
                              long mask = 453L << p - 1;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (bottomRow != 0L) {
                        for(int p = 1; p < 5; ++p) {
                           if ((bottomRow & 1L << p + 30) != 0L) {
                              long mask = 5486149632L << p - 1;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (leftCol != 0L) {
                        for(int p = 6; p < 25; p += 6) {
                           if ((leftCol & 1L << p) != 0L) {
                              long mask = 12419L << p - 6;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (rightCol != 0L) {
                        for(int p = 11; p < 30; p += 6) {
                           if ((rightCol & 1L << p) != 0L) {
                              long mask = 197680L << p - 11;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }
                  }

                  if (high != 0L) {
                     for(int index2 = nextSetBit(high, 0); index2 != -1; index2 = nextSetBit(high, index2 + 1)) {
                        long mask = 28999L << index2 - 7;
                        added |= mask;
                        reach |= remain & mask;
                     }
                  }
               }

               reach &= ~bitValue;
               if ((bitValue & remain) > 0L) {
                  remain &= ~bitValue;
               }

               special = (low = 0xfe186187fL & reach) & 0x840000021L;
               high = ~0xfe186187fL & reach;
            }

            if ((added & flags[anchorIndex]) != 0L) {
               added |= flags[anchorIndex];
            }

            flags[cellHeight2] |= added & 0xfffffffffL;
            resultBits = cellsMask & flags[cellHeight2];
            long spare = 0L;
            flags[flagFrozen] = 0L;

            for(int row = 0; row < 6; ++row) {
               long rowBits = 0L;

               for(int col = 0; col < 6; ++col) {
                  if ((added & cellBit(row, col)) > 0L) {
                     rowBits += 1L << col;
                  }
               }

               if (rowBits != 0L) {
                  long fold1;
                  long fold2;
                  long fold3;
                  long fold4;
                  long fold5;
                  long spread = (fold5 = (fold4 = (fold3 = (fold2 = (fold1 = rowBits | rowBits >> 1) | fold1 >> 2) | fold2 >> 4) | fold3 >> 8) | fold4 >> 16) | fold5 >> 32;
                  writeMaskBits(row, flagFrozen, (0xffffffffffffffc0L ^ ~rowBits) & spread, flags);
               }
            }

            long anchored;
            if ((anchored = flags[anchorIndex] & flags[flagFrozen]) != 0L) {
               for(int row = 0; row < 6; ++row) {
                  long rowBits2 = 0L;

                  for(int col = 0; col < 6; ++col) {
                     if ((anchored & cellBit(row, col)) > 0L) {
                        rowBits2 += 1L << col;
                     }
                  }

                  if (rowBits2 != 0L) {
                     long u1;
                     long u2;
                     long u3;
                     long u4;
                     long u5;
                     long spread2 = (u5 = (u4 = (u3 = (u2 = (u1 = rowBits2 | rowBits2 >> 1) | u1 >> 2) | u2 >> 4) | u3 >> 8) | u4 >> 16) | u5 >> 32;
                     writeMaskBits(row, flagFrozen, (0xffffffffffffffc0L ^ ~rowBits2) & spread2, flags);
                  }
               }
            }

         }
      }
   }
}
