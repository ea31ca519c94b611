package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

public final class PuzzleCanvas extends GameCanvas {
  static Graphics screenGraphics;
  static int screenWidth;
  static int screenHeight;
  static boolean initialized = false;
  static Image[] images = new Image[209];
  private static int cellCount2 = "".length() - 1;
  static final int flagLocked;
  static final int flagMarked;
  static final int flagHidden;
  static final int flagMoving;
  static final int flagCleared;
  static final int flagBonus;
  static final int flagTarget;
  static final int flagFrozen;
  private static int dataOffset = cellCount2 * 3 << 1;
  static final long[] board = new long[PuzzleCanvas.boardLength];
  static final int[] cellOffsets = new int[36];
  static int selectedIndex = -1;
  static boolean levelDone = false;
  static long startTime = 0L;
  static boolean animating = false;
  static int ammo;
  static int coins;
  static int animX;
  static int animY;
  static boolean hidden;
  static int heroIndex = -1;
  static int cursorIndex = 3;
  private static String[] levelStrings;
  static int labelCount;
  static int mode = 1;
  private static int charsPerRow = 3;
  private static int alphabetLength = ("0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[").length();
  private static boolean alphabetValid = true;
  static int boardX = 0;
  static int boardY = 0;
  static int boardSize = 216;
  private static int[] emptyLevelA = {};
  private static int[] preW = {};
  static final int[] effectSlots = new int[40];
  static final int[] levelScores = new int[40];
  static int bonusTotal = 0;
  static int frozenOffset = 0;
  private static int[] curveIndex = new int[16];
  private static int fpsFrames;
  private static int fpsElapsed;
  private static int fpsCurrent = 0;
  private static boolean soundEnabled = true;
  private static Player player = null;

  private static void drawSprites(final Graphics graphics, final String s) {
    for (int i = 0; i < s.length(); i += 3) {
      PuzzleCanvas.drawFrame(graphics, (short) s.charAt(i),
          (short) s.charAt(i + 1), (short) s
              .charAt(i + 2),
          20);
    }
  }

  private static void drawCell(final Graphics graphics, final int n, int n2, final int n3,
      final int n4, final int n5) {
    final int n6 = n3 + 1;
    final int n7 = PuzzleCanvas.cellCount2 * 3;
    final int n8 = 6 * (n3 + 1);
    final int n9 = n5 * 50;
    final String s = PuzzleCanvas.levelStrings[n4];
    final int n10 = 33 - (n8 >> 1) - 4 - 1;
    final int n11 = 33 + (n8 >> 1) - 4 + 1;
    final int n12 = n3 << 1;
    final int n13 = n2 + (n8 >> 1);
    graphics.setColor(15865875);
    graphics.fillRect(n10, n2, n8 + 2 + 2, n8 + 2 + 1);
    n2 += 2;
    graphics.setColor(0);
    graphics.fillRect(n10 + 2, n2, n8 + 1, n8);
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    short n14;
    if (s.charAt(n9 + PuzzleCanvas.dataOffset) != 0xFFFF) {
      n14 = (short) s.charAt(n9 + PuzzleCanvas.dataOffset + 1);
    } else {
      n14 = -1;
    }
    for (int i = 0; i < PuzzleCanvas.cellCount2; ++i) {
      final int n15 = i * 3 + n7 + n9;
      final long n16 = s.charAt(n15) | (long) s.charAt(n15 + 1) << 16
          | (long) s.charAt(n15 + 2) << 32;
      final int n17 = PuzzleCanvas.emptyLevelA[i];
      final int n18 = PuzzleCanvas.preW[i];
      for (int j = 0; j < 36; ++j) {
        final int n19 = 1 + (n10 + 2) + j % 6 * n6;
        final int n20 = n2 + j / 6 * n6;
        final boolean b = n14 != -1 && (j == n14 + 1 || j == n14 + 6 || j == n14 + 6 + 1);
        if (j == n14 && (n16 & 1L << j) != 0x0L) {
          graphics.setColor(n18);
          graphics.fillRect(n19, n20, n12 + 1, n12 + 1);
          graphics.setColor(n17);
          graphics.fillRect(n19 + 2, n20, n12 + 1 - 3, n12 + 1);
          graphics.fillRect(n19, n20 + 2, n12 + 1, n12 + 1 - 3);
        } else if (!b && (n16 & 1L << j) != 0x0L) {
          graphics.setColor(n18);
          graphics.fillRect(n19, n20, n3, n3);
          graphics.setColor(n17);
          graphics.fillRect(n19 + 1, n20, n3 - 2, n3);
          graphics.fillRect(n19, n20 + 1, n3, n3 - 2);
        }
      }
    }
    if (PuzzleCanvas.isMarked(n4, n5)
        && (GameState.dragging || GameState.draggedIndex != n5)) {
      drawFrame(graphics, 19, 33, n2 + (n8 >> 1), 3);
    }
    int n21 = 0;
    int n22 = 0;
    if (n5 == GameState.draggedIndex && GameState.dragging) {
      if (PuzzleCanvas.fpsCurrent == 1) {
        n21 = getImageWidth(195) >> 1;
        n22 = getImageWidth(16) >> 1;
        PuzzleCanvas.fpsCurrent = 0;
      } else {
        ++PuzzleCanvas.fpsCurrent;
      }
      final int n23 = n2 + n8;
      final int n24 = n2 - 8;
      graphics.setClip(31 - (getImageWidth(16) >> 2) - 1, n24, getImageWidth(16) >> 1,
          getImageHeight(16));
      drawFrame(graphics, 16, 31 + (getImageWidth(16) >> 2) - n22, n24, 17);
      final int n25 = n23 + 8;
      graphics.setClip(31 - (getImageWidth(15) >> 2) - 1, n25 - getImageHeight(15),
          getImageWidth(15) >> 1, getImageHeight(15));
      drawFrame(graphics, 15, 31 + (getImageWidth(15) >> 2) - n22, n25 - getImageHeight(15), 17);
      if (n4 != 0) {
        graphics.setClip(n10 - 7, n13 - (getImageHeight(195) >> 1), getImageWidth(195) >> 1,
            getImageHeight(195));
        drawFrame(graphics, 195, n10 - 7 - n21, n13, 6);
      }
      if (PuzzleCanvas.hasThreeMarks(n4) && n4 != PuzzleCanvas.labelCount) {
        graphics.setClip(n11 + 7 - (getImageWidth(194) >> 1),
            n13 - (getImageHeight(194) >> 1) - 1, getImageWidth(194) >> 1,
            getImageHeight(194));
        drawFrame(graphics, 194, n11 + 7 + n21, n13, 10);
      }
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawSelection(final Graphics graphics) {
    final int n = 6;
    final int n2 = 36;
    final int n3 = 24;
    final int screenWidth = PuzzleCanvas.screenWidth;
    final int screenHeight = PuzzleCanvas.screenHeight;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    if (!PuzzleCanvas.animating && !GameState.dragging) {
      final int cursorIndex = PuzzleCanvas.cursorIndex;
      final int heroIndex = PuzzleCanvas.heroIndex;
      if (GameState.screen == 9) {
        graphics.setColor(8323072);
        if (cursorIndex > -1) {
          final int horizontalSlide = horizontalSlide(cursorIndex, PuzzleCanvas.board);
          if (horizontalSlide != 0) {
            graphics.fillRect(PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % 6 * n2 + 4,
                PuzzleCanvas.boardY, n2 * 2 - 8, n2 * 6);
          } else {
            graphics.fillRect(PuzzleCanvas.boardX + cursorIndex * n2 + 4, PuzzleCanvas.boardY,
                n2 - 8, n2 * 6);
          }
        } else {
          final int verticalSlide = verticalSlide(heroIndex, PuzzleCanvas.board);
          if (verticalSlide != 0) {
            graphics.fillRect(PuzzleCanvas.boardX,
                PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / 6 * n2 + 4, n2 * 6,
                n2 * 2 - 8);
          } else {
            graphics.fillRect(PuzzleCanvas.boardX, PuzzleCanvas.boardY + heroIndex * n2 + 4,
                n2 * 6, n2 - 8);
          }
        }
      } else if (GameState.screen == 5 || PuzzleCanvas.mode == 1 || PuzzleCanvas.mode == 3) {
        if (PuzzleCanvas.hidden) {
          return;
        }
        if (cursorIndex > -1) {
          if (GameState.difficulty != 2) {
            Math.abs(3 - Math.abs(PuzzleCanvas.animX % 6));
          }
          final int horizontalSlide2 = horizontalSlide(cursorIndex, PuzzleCanvas.board);
          int n6 = -1;
          while (n6 < 6) {
            final int n7 = PuzzleCanvas.boardX + cursorIndex * n2 + 3;
            final int n8 = PuzzleCanvas.boardY + n6 * 36 + n3 + PuzzleCanvas.coins;
            if (horizontalSlide2 == 0) {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n7, n8, n2 - 6, n2 - 11);
              drawFrame(graphics, 160, n7, n8, 20);
            } else {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n7, n8, n2 - 6, n2 - 11);
              drawFrame(graphics, 160, n7, n8, 20);
              final int n9 = PuzzleCanvas.boardX + (cursorIndex + horizontalSlide2) * n2 + 3;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n9, n8, n2 - 6, n2 - 11);
              drawFrame(graphics, 161, n9, n8, 20);
            }
            ++n6;
          }
          if (horizontalSlide2 != 0) {
            final int n10 = PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % n * n2;
            final int n11 = PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / n * n2;
            final int n12 = n10 + 3;
            final int n13 = n11 - 16 + PuzzleCanvas.coins;
            final int n14 = n10 + n2 * 2 - 3;
            final int n15 = n11 + 5 + n2 + PuzzleCanvas.coins;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n12, n13, 30, n2 + 12);
            drawFrame(graphics, 154, n12, n13, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n12, n15, 30, n2 + 12);
            drawFrame(graphics, 153, n12, n15, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n14 - 30, n13, 30, n2 + 12);
            drawFrame(graphics, 156, n14, n13, 24);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n14 - 30, n15, 30, n2 + 12);
            drawFrame(graphics, 155, n14, n15, 24);
          }
        } else if (heroIndex > -1) {
          if (GameState.difficulty != 2) {
            Math.abs(3 - Math.abs(PuzzleCanvas.animY % n));
          }
          final int verticalSlide2 = verticalSlide(heroIndex, PuzzleCanvas.board);
          for (int i = -1; i < n; ++i) {
            final int n18 = PuzzleCanvas.boardX + i * n2 + n3 + PuzzleCanvas.ammo;
            final int n19 = PuzzleCanvas.boardY + heroIndex * n2 + 3;
            if (verticalSlide2 == 0) {
              final int n20 = 0;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n19, n2 - 11, n2 - 6);
              drawFrame(graphics, 142, n18, n19, 20);
            } else {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n19, n2 - 11, n2 - 6);
              drawFrame(graphics, 142, n18, n19, 20);
              final int n21 = PuzzleCanvas.boardY + (heroIndex + verticalSlide2) * n2 + 3;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n21, n2 - 11, n2 - 6);
              drawFrame(graphics, 143, n18, n21, 20);
            }
          }
          if (verticalSlide2 != 0) {
            final int n22 = PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % n * n2;
            final int n23 = PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / n * n2;
            final int n24 = n22 - 16 + PuzzleCanvas.ammo;
            final int n25 = n23 + 3;
            final int n26 = n22 + n2 * 2 + PuzzleCanvas.ammo + 16;
            final int n27 = n23 + n2 + 3;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n24, n25, n2 + 12, 30);
            drawFrame(graphics, 83, n24, n25, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n24, n27, n2 + 12, 30);
            drawFrame(graphics, 84, n24, n27, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n26 - (n2 + 12), n25, n2 + 12, 30);
            drawFrame(graphics, 85, n26, n25, 24);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n26 - (n2 + 12), n27, n2 + 12, 30);
            drawFrame(graphics, 86, n26, n27, 24);
          }
        }
      }
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    }
  }

  private static void drawIcons(final Graphics graphics, final int n, final int n2,
      int n3) {
    if (hasBits(1L << n, PuzzleCanvas.flagFrozen, PuzzleCanvas.board)) {
      n3 -= PuzzleCanvas.frozenOffset;
    }
    for (int i = 0; i < 40; i += 5) {
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
      final int n4 = PuzzleCanvas.levelScores[i + 4] / 3 * 9;
      graphics.clipRect(n2 + 18 + PuzzleCanvas.levelScores[i],
          n3 + 18 + PuzzleCanvas.levelScores[i + 1], 9, 9);
      drawFrame(graphics, 42, n2 + 18 + PuzzleCanvas.levelScores[i] - n4,
          n3 + 18 + PuzzleCanvas.levelScores[i + 1], 20);
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawTile(final Graphics graphics, final int n, final int n2,
      final int n3, final int n4, final boolean b) {
    drawTileGlyph(graphics, n, n2, n3, n4, b);
  }

  private static void drawTileGlyph(final Graphics graphics, final int n,
      int n2, int n3, final int n4, final boolean b) {
    graphics.setClip(PuzzleCanvas.boardX, PuzzleCanvas.boardY, PuzzleCanvas.boardSize,
        PuzzleCanvas.boardSize);
    int pieceType = pieceTypeAt(1L << n, PuzzleCanvas.board);
    if (pieceType == -1) {
      return;
    }
    int n5;
    if (n4 < 0 && b) {
      n5 = 36 * 2;
    } else {
      n5 = 36;
    }
    int n6 = 0;
    if (!b) {
      int n7 = cellOffsets[n];
      if (n7 > PuzzleCanvas.fpsElapsed) {
        n7 = PuzzleCanvas.fpsFrames - n7;
      }
      n6 = n7 * n5;
    }
    if (pieceType >= 0) {
      if (n4 < 0 && b) {
        if (n == PuzzleCanvas.selectedIndex) {
          graphics.clipRect(n2, n3, n5, n5);
          drawFrame(graphics, "".charAt(pieceType), n2, n3, 20);
        }
      } else {
        if (n4 >= 0) {
          pieceType = n4;
        }
        graphics.clipRect(n2, n3, n5, n5);
        drawFrame(graphics, "".charAt(pieceType), n2, n3 - n6, 20);
      }
      if (GameState.dragging) {
        if (!b) {
          graphics.clipRect(n2, n3, n5, n5);
          n2 += 8;
          n3 += 8 + 9;
        } else if (PuzzleCanvas.alphabetValid) {
          // Drawn only once while dragging
          graphics.clipRect(n2, n3, n5, n5);
          n2 += 28;
          drawFrame(graphics, "".charAt(pieceType), n2, n3 += 48, 20);
          PuzzleCanvas.alphabetValid = false;
        }
        if (!b) {
          drawFrame(graphics, "".charAt(pieceType), n2, n3, 20);
        }
      }
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawCellNumber(final Graphics graphics, final int n, final int n2,
      final int n3) {
    final int clipX = graphics.getClipX();
    final int clipY = graphics.getClipY();
    final int clipWidth = graphics.getClipWidth();
    final int clipHeight = graphics.getClipHeight();
    if (n3 > 0) {
      graphics.clipRect(Math.max(n3, n), n2, getImageWidth(182), getImageHeight(182));
    } else {
      graphics.clipRect(n, n2, getImageWidth(182), getImageHeight(182));
    }
    drawFrame(graphics, 182, n, n2, 20);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  private static int drawNumber(final Graphics graphics, final int n, final int n2,
      final int n3, final int n4, final int n5) {
    int drawNumber = 0;
    if (n > 9) {
      drawNumber += drawNumber(graphics, n / 10, n2, n3, n4, n5);
    }
    final char char2 = "0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ["
        .charAt(n % 10 + n5 * PuzzleCanvas.alphabetLength);
    drawFrame(graphics, char2, n2 + drawNumber, n3, n4);
    drawNumber += charWidth2(char2, n4);
    return drawNumber;
  }

  static void spawnSprite(final int n, final int n2, final int n3) {
    int n4 = 0;
    while (PuzzleCanvas.effectSlots[n4] >= 0) {
      if ((n4 += 4) >= PuzzleCanvas.effectSlots.length) {
        return;
      }
    }
    PuzzleCanvas.effectSlots[n4] = n;
    PuzzleCanvas.effectSlots[n4 + 1] = n2;
    PuzzleCanvas.effectSlots[n4 + 2] = 8;
    PuzzleCanvas.effectSlots[n4 + 3] = nextRandom(4);
  }

  private static void drawBadge(final Graphics graphics, final int n, final int n2,
      final int n3) {
    int n4 = 0;
    if (n3 == 3) {
      n4 = 2;
    } else if (n3 == 4) {
      n4 = 4;
    } else if (n3 > 4) {
      return;
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    graphics.clipRect(n, n2, 9, 9);
    drawFrame(graphics, 42, n - (n3 - n4) * 9, n2, 20);
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  // Each step needs 10 more points than the previous one, starting at 200.
  static int getPageCount() {
    int n = 0;
    int n2;
    for (n2 = 0; n2 <= PuzzleCanvas.bonusTotal; n2 += 200 + n * 10) {
      ++n;
    }
    --n;
    return n;
  }

  private static void drawSpecial(final Graphics graphics, final int n, final int n2,
      final int n3, final int n4, final int n5, final boolean b) {
    final int clipX = graphics.getClipX();
    final int clipY = graphics.getClipY();
    final int clipWidth = graphics.getClipWidth();
    final int clipHeight = graphics.getClipHeight();
    boolean b2;
    if (nextRandom(80) == 0) {
      b2 = true;
    } else {
      b2 = false;
    }
    final char char1 = "".charAt(n3);
    final int n6 = n - (getImageWidth(char1) >> 1);
    final int imageHeight = getImageHeight(char1);
    final int n7 = n2 - (imageHeight >> 1);
    final short n8 = (short) "".charAt(((n4 << 1) + 1));
    final short n9 = (short) "".charAt((n4 << 1));
    final short n10 = (short) "".charAt(((n4 << 1) + 1));
    final int n11 = n - (getImageWidth(169) >> 1);
    final int n12 = n7 + imageHeight - n10 - n10 / 5;
    final short n13 = (short) "".charAt(((n5 << 1) + 1));
    final short n14 = (short) "".charAt((n5 << 1));
    final short n15 = (short) "".charAt(((n5 << 1) + 1));
    final int n16 = n4 * ("".length() / PuzzleCanvas.charsPerRow)
        + (n5 << 1);
    final int n17 = n11 + (short) "".charAt(n16);
    final int n18 = n12 + (short) "".charAt(n16 + 1);
    final int n19 = n4 * ("".length() / PuzzleCanvas.charsPerRow)
        + (n5 << 1);
    final int n20 = n11 + (short) "".charAt(n19);
    final int n21 = n12 + (short) "".charAt(n19 + 1);
    graphics.setClip(n6, n7, getImageWidth(char1), imageHeight);
    drawFrame(graphics, char1, n6, n7, 20);
    if (!b2) {
      graphics.setClip(n11, n12, n9, n10);
      drawFrame(graphics, b ? 7 : 169, n11, n12 - n8, 20);
      graphics.setClip(n17, n18, n14, n15);
      drawFrame(graphics, 23, n17, n18 - n13, 20);
      graphics.setClip(n20, n21, n14, n15);
      drawFrame(graphics, 23, n20, n21 - n13, 20);
    } else {
      graphics.setClip(n11, n12, getImageWidth(96), getImageHeight(96));
      drawFrame(graphics, 96, n11, n12, 20);
    }
    if (b) {
      for (int i = 0; i < 16; i += 4) {
        if (PuzzleCanvas.curveIndex[i + 3] < 0 && nextRandom(20) == 0) {
          if (nextRandom(2) == 0) {
            PuzzleCanvas.curveIndex[i] = n17;
            PuzzleCanvas.curveIndex[i + 1] = n18 + n15;
            PuzzleCanvas.curveIndex[i + 2] = 20 + nextRandom(20);
            PuzzleCanvas.curveIndex[i + 3] = 0;
          } else {
            PuzzleCanvas.curveIndex[i] = n20;
            PuzzleCanvas.curveIndex[i + 1] = n21 + n15;
            PuzzleCanvas.curveIndex[i + 2] = 20 + nextRandom(20);
            PuzzleCanvas.curveIndex[i + 3] = 0;
          }
        }
        if (PuzzleCanvas.curveIndex[i + 3] >= 0) {
          ++PuzzleCanvas.curveIndex[i + 1];
          ++PuzzleCanvas.curveIndex[i + 3];
          if (PuzzleCanvas.curveIndex[i + 3] >= PuzzleCanvas.curveIndex[i + 2]) {
            PuzzleCanvas.curveIndex[i + 3] = -1;
          } else {
            int n22 = PuzzleCanvas.curveIndex[i + 3] / (PuzzleCanvas.curveIndex[i + 2] / 3);
            if (n22 > 2) {
              n22 = 2;
            }
            final char char2 = "".charAt(
                n22 << 1);
            final char char3 = "".charAt(
                (n22 << 1) + 1);
            graphics.setClip(PuzzleCanvas.curveIndex[i], PuzzleCanvas.curveIndex[i + 1],
                getImageWidth(138), char2);
            drawFrame(graphics, 138, PuzzleCanvas.curveIndex[i],
                PuzzleCanvas.curveIndex[i + 1] - char3, 20);
            graphics.setClip(PuzzleCanvas.curveIndex[i], PuzzleCanvas.curveIndex[i + 1],
                getImageWidth(138), char2);
            drawFrame(graphics, 138, PuzzleCanvas.curveIndex[i],
                PuzzleCanvas.curveIndex[i + 1] - char3, 20);
          }
        }
      }
    }
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
 * Enables or disables sound for this program.
 *
 * @param argSound if argSound is true, this enables sound.
 */ public static void setSoundEnabled(
  final boolean argSound) {
    PuzzleCanvas     .soundEnabled =
        argSound;
  }

  /**
   * <p>Reports whether or not sound is enabled for this program.
   * </p>
   *
   * @return Whether or not sound is enabled.
   */
  public static boolean isSoundEnabled() {
    return soundEnabled;
  }

  /**
   * Stops playback and closes the media player.
   */
  public static void release() {
    soundCommand(-1, 1, 0);
    if (PuzzleCanvas.player != null) {
      PuzzleCanvas.player.close();
      PuzzleCanvas.player = null;
    }
  }
}
