package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas {
    static Graphics graphics;

    static PuzzleCanvas instance;

    // Screen dimensions
    static int screenWidth;
    static int screenHeight;
    private static int viewWidth;
    private static int viewHeight;

    private static boolean gameStarted = false;

    private static int gameState = 1;

    /** Overlay tint colour; negative for none. */
    private static int overlayColor = 0;

    static boolean paused = false;
    private static boolean needsClear = false;

    static Image[] images = new Image[209];
    static String[] strings = new String[163];

    static final int cellHeight2;
    static final int cellHeight3;
    static final int anchorIndex;

    static final int combinedOffset = PuzzleCanvas.cellCount + PuzzleCanvas.layoutSpan;

    private static Image backImage = null;
    private static Image eyeImage = null;
    private static Image blinkImage = null;
    private static Image faceImage = null;

    private static int keysDown = 0;
    private static int keysPressed = 0;

    /** Soft key labels. */
    private static String[] hintLines;

    /** Indices into hintLines of the left and right soft key labels; -1 for none. */
    private static int[] hintPair = new int[2];

    // Height of a soft key label row.
    private static int hintCount;

    // Loading progress in percent; negative once the game screen is shown.
    static int activeScreen;

    // Palette swap tables: an entry count followed by 6-byte entries (original RGB, replacement RGB).
    private static byte[] colorTable;
    private static short[] colorTableOffsets;

    // Buffer for PNG data rewritten during image decoding.
    private static byte[] decodeBuffer;

    /**
     * Creates the image for a slot from PNG data. An already loaded image of the same group with
     * the same transform is reused; otherwise the palette swap and flips encoded in the slot's
     * entry are applied to the PNG chunks before the image is created.
     */
    private static void loadImage(int slot, byte[] data, int unused, int length) {
        char entry;
        int linkBits = (entry = ""
                .charAt(slot)) & 0xb;
        int transform = entry & 0xffff ^ linkBits;
        int cursor;

        // Rewind to the start of the image group.
        for (cursor = slot; ""
                .charAt(cursor) != '\0'; cursor--)
            ;

        int foundIndex;

        while (true) {
            if (images[cursor] != null && ((transform ^ ""
                    .charAt(cursor)) & ~0xb) == 0) {
                foundIndex = cursor;
                break;
            }
            cursor++;
            if (cursor >= ""
                    .length()
                    || ""
                    .charAt(cursor) == '\0') {
                foundIndex = -1;
                break;
            }
        }

        if (foundIndex == -1) {
            byte[] rawBytes;
            if (transform != 0) {
                int src = 0;
                int dst = 0;
                if (decodeBuffer == null) {
                    decodeBuffer = new byte[11068];
                    // PNG signature
                    System.arraycopy(data, src, decodeBuffer, 0, 8);
                }
                boolean flipX = (transform & 1) != 0;
                boolean flipY = (transform & 2) != 0;
                boolean swapPalette = (transform & 4) != 0;
                int paletteIndex = transform >> 8;
                src += 8;
                dst += 8;
                int width = 0;
                int height = 0;
                byte bitDepth = 0;
                int pixelMask = 0;
                int rowBytes = 0;
                int pixelsPerByte = 0;
                while (src < length - 8) {
                    if (!swapPalette && !flipX && !flipY) {
                        System.arraycopy(data, src, decodeBuffer, dst, length - src);
                        break;
                    }
                    int chunkLength = readInt(data, src, 4);
                    int chunkType = readInt(data, src + 4, 4);
                    System.arraycopy(data, src, decodeBuffer, dst, chunkLength + 12);
                    if (swapPalette && chunkType == 1347179589) { // PLTE
                        int tableOffset = colorTableOffsets[paletteIndex];
                        int entryCount = colorTable[tableOffset++] & 0xff;
                        for (int color = 0; color < chunkLength / 3; color++) {
                            byte red = decodeBuffer[dst + 8 + color * 3];
                            byte green = decodeBuffer[dst + 8 + color * 3 + 1];
                            byte blue = decodeBuffer[dst + 8 + color * 3 + 2];
                            int match = -1;
                            for (int j = 0; j < entryCount; j++) {
                                if (red == colorTable[tableOffset + j * 6] && green == colorTable[tableOffset + j * 6 + 1]
                                        && blue == colorTable[tableOffset + j * 6 + 2]) {
                                    match = j;
                                    break;
                                }
                            }
                            int matchOffset = tableOffset + match * 6;
                            if (match != -1) {
                                System.arraycopy(colorTable, matchOffset + 3, decodeBuffer, dst + 8 + color * 3, 3);
                            }
                        }
                        int crc = computeCrc(decodeBuffer, dst + 4, chunkLength + 4);
                        writeInt(decodeBuffer, crc, dst + chunkLength + 8, 4);
                        swapPalette = false;
                    } else if (flipX || flipY) {
                        if (chunkType == 1229472850) { // IHDR
                            width = readInt(data, src + 8, 4);
                            height = readInt(data, src + 12, 4);
                            bitDepth = data[src + 16];
                            pixelsPerByte = 8 / bitDepth;
                            pixelMask = (1 << bitDepth) - 1;
                            rowBytes = width * bitDepth / 8 + 1;
                            if (width * bitDepth % 8 != 0) {
                                rowBytes++;
                            }
                        } else if (chunkType == 1229209940) { // IDAT
                            // Pixel rows start after the zlib header and the stored-block header.
                            int pixelStart = dst + 15;
                            int columns;
                            int rows;
                            if (flipX) {
                                columns = width / 2 + width % 2;
                                rows = height;
                            } else {
                                columns = width;
                                rows = height / 2 + height % 2;
                            }
                            boolean oddCenter = flipX && flipY && width % 2 != 0;
                            for (int col = 0; col < columns; col++) {
                                if (oddCenter && col == columns - 1) {
                                    rows /= 2;
                                }
                                for (int row = 0; row < rows && (!oddCenter || col != columns - 1 || row <= height / 2); row++) {
                                    int byteA = row * rowBytes + 1 + col / pixelsPerByte;
                                    int pixelA = col % pixelsPerByte;
                                    int byteB;
                                    int pixelB;
                                    if (flipX && flipY) {
                                        byteB = (height - row - 1) * rowBytes + 1 + (width - col - 1) / pixelsPerByte;
                                        pixelB = (width - col - 1) % pixelsPerByte;
                                    } else if (flipX) {
                                        byteB = row * rowBytes + 1 + (width - col - 1) / pixelsPerByte;
                                        pixelB = (width - col - 1) % pixelsPerByte;
                                    } else {
                                        byteB = (height - row - 1) * rowBytes + 1 + col / pixelsPerByte;
                                        pixelB = col % pixelsPerByte;
                                    }
                                    int shiftA = (pixelsPerByte - pixelA - 1) * bitDepth;
                                    int shiftB = (pixelsPerByte - pixelB - 1) * bitDepth;
                                    int indexA = byteA + pixelStart;
                                    int indexB = byteB + pixelStart;
                                    int valueA = decodeBuffer[indexA] >> shiftA & pixelMask;
                                    int valueB = decodeBuffer[indexB] >> shiftB & pixelMask;
                                    decodeBuffer[indexA] &= ~(pixelMask << shiftA);
                                    decodeBuffer[indexB] &= ~(pixelMask << shiftB);
                                    decodeBuffer[indexA] |= valueB << shiftA;
                                    decodeBuffer[indexB] |= valueA << shiftB;
                                }
                            }
                            // Recompute the Adler-32 checksum of the pixel data.
                            int pos = pixelStart;
                            int end = pos + (chunkLength - 11);
                            int sumA = 1;
                            int sumB = 0;
                            while (pos < end) {
                                sumB = ((sumA = (sumA + (decodeBuffer[pos++] & 0xff)) % 65521) + sumB) % 65521;
                            }
                            writeInt(decodeBuffer, (sumB << 16) + sumA, dst + chunkLength + 4, 4);
                            int crc = computeCrc(decodeBuffer, dst + 4, chunkLength + 4);
                            writeInt(decodeBuffer, crc, dst + chunkLength + 8, 4);
                            flipX = false;
                            flipY = false;
                        }
                    }
                    src += chunkLength + 12;
                    dst += chunkLength + 12;
                }
                rawBytes = decodeBuffer;
            } else {
                rawBytes = data;
            }

            images[slot] = Image.createImage(rawBytes, 0, length);

            // Linked slots before this one share the new image.
            int currentSlot = slot;
            for (; linkBits != 0 && images[--currentSlot] == null; linkBits = ""
                    .charAt(currentSlot) & 0xb) {
                images[currentSlot] = images[currentSlot + 1];
            }
        } else {
            images[slot] = images[foundIndex];
        }
    }

    private static int getImageWidth(int index) {
        return images[index] != null ? images[index].getWidth() : 0;
    }

    private static int getImageHeight(int index) {
        return images[index] != null ? images[index].getHeight() : 0;
    }

    public final void paint(Graphics g) {
        graphics = g;

        if (paused)
            showNotify();

        if (needsClear && !paused) {
            g.setColor(0);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            needsClear = false;
        }

        if (activeScreen >= 0) {
            g.fillRect(0, 0, 320, 218);
            g.setClip(0, 0, viewWidth, viewHeight);
            g.setColor(0);
            g.fillRect(0, 0, viewWidth, viewHeight);

            int loadW = viewWidth * 80 / 100;
            int loadY;

            if (backImage != null) {
                int imageH = backImage.getHeight();
                int totalH = imageH + 10 + 10; // image + 10px gap + loading bar
                int startY = (viewHeight - totalH) / 2;

                // Eye positions.
                int baseY = startY + 110;
                int leftY = baseY;
                int rightY = baseY;

                drawImage(g, backImage, viewWidth / 2, startY, 17);
                loadY = startY + totalH - 10;

                if (faceImage != null || eyeImage != null || blinkImage != null) {
                    // Animate eyes based on loading progress.
                    int baseX = (viewWidth - backImage.getWidth()) / 2;
                    int leftX = baseX;
                    int rightX = baseX;

                    if (activeScreen < 15) {
                        leftX -= 2;
                        rightX -= 2;
                        leftY += 2;
                        rightY += 2;
                    } else if (activeScreen >= 20) {
                        if (activeScreen < 35) {
                            leftY += 2;
                            rightY += 2;
                        } else if (activeScreen >= 55) {
                            if (activeScreen < 80) {
                                leftX += 2;
                                rightX += 2;
                                leftY += 2;
                                rightY += 2;
                            }
                        }
                    }

                    // Every tenth step shows the blink frame instead of the open eyes.
                    boolean blinkFrame = activeScreen % 10 == 0;

                    if (!blinkFrame) {
                        // Normal eyes (open).
                        // Face.
                        g.setClip(baseX + 10, baseY - 4, faceImage.getWidth(), faceImage.getHeight());
                        drawImage(g, faceImage, baseX + 10, baseY - 4, 20);

                        // Left eye.
                        g.setClip(leftX + 14, leftY, 6, 6);
                        drawImage(g, eyeImage, leftX + 14, leftY - 24, 20);

                        // Right eye.
                        g.setClip(rightX + 23, rightY, 6, 6);
                        drawImage(g, eyeImage, rightX + 23, rightY - 24, 20);
                    } else {
                        // Blinking eyes.
                        g.setClip(baseX + 14 - 4, baseY - 4, blinkImage.getWidth(), blinkImage.getHeight());
                        drawImage(g, blinkImage, baseX + 14 - 4, baseY - 4, 20);
                    }
                }
            } else {
                loadY = (viewHeight - 10) / 2;
            }

            // Draw progress bar segment.
            if (activeScreen > 0) {
                g.setClip(0, 0, viewWidth, viewHeight);
                int barX = (viewWidth - loadW) / 2;
                int barInnerW = loadW - 2;

                // Background track.
                g.setColor(0x888888);
                g.fillRoundRect(barX, loadY, loadW, 10, 3, 3);

                // Gradient shading.
                drawGradientLine(g, barX, loadY + 1, loadW / 2, 7, 0x88, 0x88, 0x88, 0xee, 0xee, 0xee, false);
                drawGradientLine(g, barX + loadW / 2, loadY + 1, loadW / 2, 7, 0xee, 0xee, 0xee, 0x88, 0x88, 0x88, false);

                // Progress fill.
                int fillW = Math.min((activeScreen * barInnerW) / 100, barInnerW);
                g.setColor(0xcc0000);
                g.fillRoundRect(barX + 1, loadY + 1, fillW, 8, 3, 3);
            }
        } else {
            // Main gameplay refresh.
            if (GameState.ready) {
                drawScreen(g);

                if (gameStarted) {
                    int pState = gameState;
                    int pColor = overlayColor;
                    Graphics cg = g;
                    int tx = cg.getTranslateX();
                    int ty = cg.getTranslateY();
                    cg.translate(-tx, -ty);
                    cg.setClip(0, 0, 320, 240);

                    // Soft key bar background.
                    if (pColor > -1 && pState == 1) {
                        cg.setColor(pColor);
                        cg.fillRect(0, viewHeight - getProgressMax(), viewWidth, getProgressMax());
                    }

                    // Left soft key label.
                    int hintA = hintPair[0];
                    if (hintA != -1) {
                        String str = hintLines[hintA];
                        int ch = hintCount;
                        int baseY = viewHeight - ch + 2;

                        if (pState == 3 && pColor >= 0) {
                            int textWidth = measureText(str, 2);
                            cg.setColor(pColor);
                            cg.fillRect(45, baseY, textWidth + 2, ch);
                        }
                        cg.setColor(0xffffff);
                        drawStringAligned(cg, str, 0, str.length(), 5, baseY, 2, 1);
                    }

                    // Right soft key label.
                    int hintB = hintPair[1];
                    if (hintB != -1) {
                        String str = hintLines[hintB];
                        int ch = hintCount;
                        int right = viewWidth - 1;
                        int baseY = viewHeight - ch + 2;

                        if (pState == 3 && pColor >= 0) {
                            int textWidth = measureText(str, 2);
                            cg.setColor(pColor);
                            cg.fillRect(right - 1 - textWidth, baseY, textWidth + 2, ch);
                        }
                        cg.setColor(0xffffff);
                        drawStringAligned(cg, str, 0, str.length(), right, baseY, 2, 3);
                    }
                }
            }
        }

        graphics = null;
    }

    protected final void keyPressed(int keyCode) {
        int key = getKeyMask(keyCode);
        keysPressed |= key;
        keysDown |= key;
    }

    protected final void keyReleased(int keyCode) {
        keysDown &= ~getKeyMask(keyCode);
    }

    public PuzzleCanvas() {
        super(false);
        instance = this;
        setFullScreenMode(true);

        viewWidth = 320;
        viewHeight = 240;
        updateLayout();
    }

    static final int[] cellKinds = new int[36];
}
