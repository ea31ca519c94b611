package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class PuzzleCanvas extends GameCanvas
{

    static Graphics screenGraphics;
    static PuzzleCanvas instance;
    static int screenWidth;
    static int screenHeight;
    private static boolean gameStarted = false;
    private static int gameState = 1;
    private static int overlayColor = 0;
    static boolean paused = false;
    private static String dataPath = "";
    static Image[] images = new Image[209];
    static String[] strings = new String[163];
    private static int[] anchorFlags = { 8, 0, 16 };
    private static int[] flipFlags = { 0, 1, 2, 4 };
    private static int[] fontFaceFlags = { 0, 32, 64 };
    private static Font[] fonts;
    private static String[] charMaps;
    private static String[] charRanges;
    private static int[] charImages;
    private static int[] charHeights;
    private static int[] charColors;
    private static boolean[] flags2;
    private static int bitmapFontCount;
    private static int cursorY;
    static final int cellWidth1;
    static final int cellWidth2;
    static final int blockOffset;
    static final int flagBlink;
    static final int cellHeight2;
    static final int flagJustEaten;
    static final int flagOneshot;
    static final int flagJustDied;
    static final int combinedOffset = PuzzleCanvas.baseOffset + PuzzleCanvas.offsetDelta;
    static final int[] cellKinds = new int[36];
    static final int[] columnHeights = new int[4];
    static int lineGap;
    private static int cursorX = 0;
    private static int cellWidth = 0;
    private static int cellHeight = 0;
    private static int cellDivisor = 11;
    private static Image backImage = null;
    private static Image eyeImage = null;
    private static Image blinkImage = null;
    private static Image faceImage = null;
    private static int fpsFrames;
    private static int fpsElapsed;
    private static boolean soundEnabled = true;
    private static Player player = null;
    private static String[] pendingStrings = new String[2];
    private static Object[] pendingObjects = new Object[2];
    private static String bundlePath = "";
    private static final String[] buttonLabels = { "audio/midi", "", "", "audio/amr", "audio/wav" };
    private static boolean isPendingClose;
    private static int currentSound = -1;
    private static int savedSound = -1;
    private static int keysDown = 0;
    private static int keysPressed = 0;
    private static String[] hintLines;
    private static int[] hintIds;
    private static int[] hintPair = new int[2];
    private static int hintCount;
    static int activeScreen;
    private static long idleMs;
    private static long lastInputMs;
    private static Random random;
    private static byte[] colorTable;
    private static short[] colorTableOffsets;
    private static int[] crcTable;

    private static void loadBundle(int index, boolean flag)
    {
        try
        {
            DataInputStream stream;
            stream = new DataInputStream(bundlePath.getClass().getResourceAsStream(bundlePath));
            int entryCount = stream.readUnsignedByte();
            stream.readUnsignedShort();

            for (int entry = 0; entry < entryCount; ++entry)
            {
                stream.readInt();
                int[] slots = new int[stream.readUnsignedByte()];
                int kind = stream.readUnsignedByte();
                int skipBytes = stream.readUnsignedByte();

                for (int slot = 0; slot < slots.length; ++slot)
                {
                    slots[slot] = stream.readUnsignedByte();
                    stream.skip(skipBytes);
                }

                byte[] data = null;
                if (kind == 2)
                {
                    String locator = stream.readUTF();

                    for (int slot = 0; slot < slots.length; ++slot)
                    {
                        pendingStrings[slots[slot]] = locator;
                    }
                }
                else
                {
                    int size = stream.readUnsignedShort();
                    data = new byte[size];
                    readFully(stream, data, 0, size);
                }

                for (int slot = 0; slot < slots.length; ++slot)
                {
                    pendingObjects[slots[slot]] = data;
                }
            }

            stream.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    public static void startSound(int soundId, int command)
    {
        soundCommand(soundId, command, 0);
    }

    public static void soundCommand(int soundId, int command, int flags)
    {
        switch (command)
        {
            case 1:
                currentSound = -1;
            case 2:
                try
                {
                    if (player != null)
                    {
                        player.stop();
                        player.deallocate();
                        player.close();
                        player = null;
                    }

                    if (isPendingClose)
                    {
                        savedSound = currentSound;
                    }

                    currentSound = -1;
                    return;
                }
                catch (Exception e)
                {
                    return;
                }

            case 0:
                if (!soundEnabled || soundId < 0 || soundId >= pendingObjects.length)
                {
                    break;
                }

                try
                {
                    char soundType;
                    if ((soundType = ("\u0000\u0000").charAt(soundId)) == -1)
                    {
                        currentSound = soundId;
                        return;
                    }

                    soundCommand(-1, 1, 0);
                    isPendingClose = (flags & 1) != 0;
                    ByteArrayInputStream input = null;
                    if (pendingObjects[soundId] == null)
                    {
                        player = Manager.createPlayer(pendingStrings[soundId]);
                    }
                    else
                    {
                        player = Manager.createPlayer(input = new ByteArrayInputStream((byte[]) pendingObjects[soundId]), buttonLabels[soundType]);
                    }

                    if (player != null)
                    {
                        player.realize();
                        player.prefetch();
                        if (isPendingClose)
                        {
                            player.setLoopCount(-1);
                        }
                        else
                        {
                            player.setLoopCount(1);
                        }

                        player.start();
                    }

                    if (input != null)
                    {
                        input.close();
                    }

                    currentSound = soundId;
                    return;
                }
                catch (Exception e)
                {
                    return;
                }

            case 3:
                if (soundEnabled)
                {
                    if (savedSound != -1)
                    {
                        if (isPendingClose)
                        {
                            soundCommand(savedSound, 0, 1);
                        }

                        savedSound = -1;
                        return;
                    }
                    break;
                }

                soundCommand(-1, 1, 0);
        }

    }

    private static void drawGradientLine(Graphics graphics, int x, int y, int width, int height, int red1, int green1, int blue1, int red2, int green2, int blue2, boolean vertical)
    {
        int scale = 10000;
        int steps = width;
        int redStep = scale * (red2 - red1) / steps;
        int greenStep = scale * (green2 - green1) / steps;
        int blueStep = scale * (blue2 - blue1) / steps;
        int red = red1 * scale;
        int green = green1 * scale;
        int blue = blue1 * scale;

        for (int step = 0; step < steps; ++step)
        {
            graphics.setColor(red / scale, green / scale, blue / scale);
            graphics.drawLine(x + step, y, x + step, y + 7);

            red += redStep;
            green += greenStep;
            blue += blueStep;
        }

    }

    static void resetState(boolean flag, int first, int second)
    {
        gameStarted = true;
        gameState = 2;
        overlayColor = -1;
        updateLayout();
    }

    private static int getKeyMask(int keyCode)
    {
        int mask = 0;

        int index;
        for (int position = 0; position < "".length(); ++position)
        {
            if ((char) keyCode == "".charAt(position))
            {
                return 0;
            }
        }

        switch (keyCode)
        {
            case 35:
                mask |= 1 << 11;
                break;
            case 42:
                mask |= 1 << 10;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                mask |= 1 << keyCode - 48;
        }

        boolean mapped = false;
        String keyChars = "\ufffa\ufff9123456789";

        for (int position = 0; position < keyChars.length(); ++position)
        {
            // Characters are compared as signed values so that negative key codes match.
            if (keyCode == (short) keyChars.charAt(position))
            {
                mask |= 1 << "".charAt(position);
                mapped = true;
            }
        }

        keyChars = "";

        for (index = 0; index < keyChars.length(); ++index)
        {
            if (keyCode == keyChars.charAt(index))
            {
                break;
            }
        }

        int gameAction = 0;
        if (instance != null)
        {
            try
            {
                gameAction = instance.getGameAction(keyCode);
            }
            catch (IllegalArgumentException e)
            {
                ;
            }
        }

        if (!mapped)
        {
            switch (gameAction)
            {
                case 1:
                    mask |= 1 << 14;
                    break;
                case 2:
                    mask |= 1 << 12;
                    break;
                case 5:
                    mask |= 1 << 13;
                    break;
                case 6:
                    mask |= 1 << 15;
                    break;
                case 8:
                    mask |= 1 << 16;
            }
        }

        if ((mask & 1 << 22) != 0)
        {
            if (hintPair[0] < 0)
            {
                mask &= ~(1 << 22);
            }
        }

        if ((mask & 1 << 23) != 0)
        {
            if (hintPair[1] < 0)
            {
                mask &= ~(1 << 23);
            }
        }

        return mask;
    }

    static int takePendingKeys()
    {
        int pending = keysPressed;
        keysPressed = 0;
        return pending;
    }

    static int getLastKey()
    {
        return keysDown;
    }

    static void setKeyMapping(int[] stringIds, int[] slots)
    {
        if (hintLines == null || hintLines.length != stringIds.length)
        {
            hintLines = new String[stringIds.length];
        }

        hintIds = slots;

        for (int index = 0; index < stringIds.length; ++index)
        {
            hintLines[index] = strings[stringIds[index]];
        }

        System.arraycopy(slots, 0, hintIds, 0, hintIds.length);
    }

    static void clearSlots()
    {
        for (int index = 0; index < 2; ++index)
        {
            hintPair[index] = -1;
        }

    }

    static void assignSlot(int index)
    {
        hintPair[hintIds[index]] = index;
    }

    private static int getProgressMax()
    {
        return gameStarted ? hintCount : 0;
    }

    static boolean canMove(int slot, int index)
    {
        return hintPair[slot] == index;
    }

    public static void loadResources()
    {
        try
        {
            backImage = Image.createImage("/l.png");
            eyeImage = Image.createImage("/l1.png");
            blinkImage = Image.createImage("/l2.png");
            faceImage = Image.createImage("/l3.png");
        }
        catch (Exception e)
        {
            ;
        }

        try
        {
            Runtime.getRuntime().gc();
            InputStream input = "".getClass().getResourceAsStream("");
            DataInputStream stream = new DataInputStream(input);
            bitmapFontCount = stream.readByte() & 255;
            if (bitmapFontCount > 0)
            {
                charMaps = new String[bitmapFontCount];
                charRanges = new String[bitmapFontCount];
                charHeights = new int[bitmapFontCount];
                flags2 = new boolean[bitmapFontCount];
                charImages = new int[bitmapFontCount];

                for (int index = 0; index < bitmapFontCount; ++index)
                {
                    charImages[index] = stream.readShort() & '\uffff';
                    charHeights[index] = stream.readByte() & 255;
                    flags2[index] = (stream.readByte() & 255) != 0;
                    charMaps[index] = stream.readUTF();
                    charRanges[index] = stream.readUTF();
                }
            }

            int systemFontCount = stream.readByte() & 255;
            cursorY = systemFontCount;
            if (systemFontCount > 0)
            {
                fonts = new Font[systemFontCount];
                charColors = new int[cursorY];

                for (int index = 0; index < systemFontCount; ++index)
                {
                    byte sizeBits = stream.readByte();
                    int size = 0;

                    for (int bit = 0; bit < anchorFlags.length; ++bit)
                    {
                        if ((sizeBits & 1 << bit) != 0)
                        {
                            size = anchorFlags[bit];
                            break;
                        }
                    }

                    int style = 0;
                    byte styleBits = stream.readByte();

                    for (int bit = 0; bit < flipFlags.length; ++bit)
                    {
                        if ((styleBits & 1 << bit) != 0)
                        {
                            style |= flipFlags[bit];
                        }
                    }

                    int face = 0;
                    byte faceBits = stream.readByte();

                    for (int bit = 0; bit < fontFaceFlags.length; ++bit)
                    {
                        if ((faceBits & 1 << bit) != 0)
                        {
                            face = fontFaceFlags[bit];
                            break;
                        }
                    }

                    charColors[index] = stream.readInt();
                    fonts[index] = Font.getFont(face, style, size);
                }
            }

            stream.close();
            Runtime.getRuntime().gc();
        }
        catch (Exception e)
        {
            ;
        }

        loadBundle(1, true);
        loadHeader();
        loadImages(0, true);
        hintCount = bonusFor(2);
        updateLayout();
        lineGap = getImageWidth(8);
        int rows = getImageHeight(87) / 36;
        fpsElapsed = (fpsFrames = (rows << 1) - 2) / 2;
        cursorX = bonusFor(1);
        cellWidth = getImageWidth(24) / cellDivisor;
        cellHeight = getImageHeight(24);
    }

    private static void updateProgress(int progress)
    {
        if (activeScreen < 0 && progress >= 0)
        {
            lastInputMs = System.currentTimeMillis();
        }

        if (progress >= 0 && !paused)
        {
            activeScreen = progress;
            long now = System.currentTimeMillis();
            long delay;
            // Paces loading so that it takes at least five seconds in total.
            if ((delay = progress * 5000 / 100 - (now - lastInputMs)) > 0L)
            {
                try
                {
                    Thread.sleep(delay);
                }
                catch (Exception e)
                {
                    ;
                }
            }

            if (now - idleMs > 100L)
            {
                instance.repaint();
                instance.serviceRepaints();
                idleMs = now;
            }
        }

        if (progress < 0)
        {
            activeScreen = 100;
            instance.repaint();
            instance.serviceRepaints();
            activeScreen = progress;
            backImage = null;
            eyeImage = null;
            blinkImage = null;
            faceImage = null;
        }

    }

    public static boolean saveRecord(String name, byte[] data, int offset, int length)
    {
        boolean saved = false;
        RecordStore store = null;

        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception e)
        {
            ;
        }

        try
        {
            (store = RecordStore.openRecordStore(name, true)).addRecord(data, 0, length);
            store.closeRecordStore();
            saved = true;
        }
        catch (Exception e)
        {
            ;
        }

        return saved;
    }

    public static boolean deleteRecord(String name)
    {
        boolean deleted = false;

        try
        {
            RecordStore.deleteRecordStore(name);
            deleted = true;
        }
        catch (Exception e)
        {
            ;
        }

        return deleted;
    }

    public static byte[] loadRecord(String name)
    {
        RecordStore store = null;
        byte[] data = null;

        try
        {
            data = (store = RecordStore.openRecordStore(name, false)).getRecord(1);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            ;
        }

        return data;
    }

    private static boolean recordExists(String name)
    {
        boolean exists = true;
        RecordStore store = null;

        try
        {
            (store = RecordStore.openRecordStore(name, false)).closeRecordStore();
        }
        catch (Exception e)
        {
            exists = false;
        }

        return exists;
    }

    private static int readFully(InputStream input, byte[] buffer, int offset, int length)
    {
        int read = 0;
        int total = 0;

        try
        {
            if (input != null && buffer != null && length <= buffer.length)
            {
                // Data is always stored from the start of the buffer.
                for (; total < length; total += read)
                {
                    read = input.read(buffer, total, length - total);
                    if (read <= 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ;
        }

        return total > 0 ? total : -1;
    }

    static int nextRandom(int bound)
    {
        return (random.nextInt() & Integer.MAX_VALUE) % bound;
    }

    private static void loadImages(int index, boolean flag)
    {
        InputStream input = dataPath.getClass().getResourceAsStream(dataPath);
        DataInputStream stream = new DataInputStream(input);

        try
        {
            byte[] buffer = new byte[11068];
            int size = 0;

            for (int image = 0; image < 209; ++image)
            {
                stream.readInt();
                int chunkSize;
                if ((chunkSize = stream.readUnsignedShort()) != 0)
                {
                    stream.readInt();
                    size = chunkSize;
                    readFully(stream, buffer, 0, chunkSize);
                }

                // An entry without data reuses the bytes read for the previous one.
                if (images[image] == null)
                {
                    loadImage(image, buffer, 0, size);
                    updateProgress(image * 100 / 209);
                }
            }

            stream.close();
        }
        catch (Exception e)
        {
            ;
        }

        updateProgress(-1);
    }

    private static void loadHeader()
    {
        InputStream input = "".getClass().getResourceAsStream("");
        colorTable = new byte[1456];
        readFully(input, colorTable, 0, 1456);
        byte count = colorTable[0];
        short offset = 1;
        colorTableOffsets = new short[count];

        for (int index = 0; index < count; ++index)
        {
            byte entries = colorTable[offset];
            colorTableOffsets[index] = offset;
            offset += 1 + entries * 6;
        }

    }

    public static final int readInt(byte[] buffer, int offset, int length)
    {
        int value = 0;
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            value |= (buffer[offset + index] & 255) << shift - (index << 3);
        }

        return value;
    }

    public static void writeInt(byte[] buffer, int value, int offset, int length)
    {
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            buffer[offset + index] = (byte) (value >> shift - (index << 3));
        }

    }

    public static final long readLong(byte[] buffer, int offset, int length)
    {
        long value = 0L;
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            value |= (long) (buffer[offset + index] & 255) << shift - (index << 3);
        }

        return value;
    }

    public static void writeLong(byte[] buffer, long value, int offset, int length)
    {
        for (int index = 0; index < 8; ++index)
        {
            buffer[offset + index] = (byte) ((int) (value >> 56 - (index << 3) & 255L));
        }

    }

    public static char readChar(byte[] buffer, int offset)
    {
        return (char) (buffer[offset] + (buffer[offset + 1] << 8));
    }

    public static void writeChar(byte[] buffer, char value, int offset)
    {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }

    private static int crc32(byte[] data, int offset, int length)
    {
        if (crcTable == null)
        {
            crcTable = new int[256];

            for (int entry = 0; entry <= 255; ++entry)
            {
                int value = entry;

                for (int bit = 8; bit > 0; --bit)
                {
                    if ((value & 1) == 1)
                    {
                        value >>>= 1;
                        value ^= -306674912;
                    }
                    else
                    {
                        value >>>= 1;
                    }
                }

                crcTable[entry] = value;
            }
        }

        int crc = -1;

        int position;
        for (position = offset; length-- != 0; crc = crc >>> 8 ^ crcTable[(crc ^ data[position++]) & 255])
        {
            ;
        }

        return ~crc;
    }

    private static int bitCount(int value)
    {
        int count = 0;
        if (value < 0)
        {
            ++count;
            value &= Integer.MAX_VALUE;
        }

        for (; value != 0; ++count)
        {
            value = value - 1 & value;
        }

        return count;
    }

    static int nextSetBit(long bits, int start)
    {
        long shifted = bits >> start;

        int index;
        for (index = 0; shifted != 0L; ++index)
        {
            if ((shifted & 1L) == 1L)
            {
                return start + index;
            }

            shifted >>= 1;
        }

        return -1;
    }

    static int highestSetBit(long bits)
    {
        if (bits == 0L)
        {
            return -1;
        }
        else
        {
            bits |= bits >> 1;
            bits |= bits >> 2;
            bits |= bits >> 4;
            bits |= bits >> 8;
            bits |= bits >> 16;
            return bitCount64((bits |= bits >> 32) >> 1);
        }
    }

    static int bitCount64(long bits)
    {
        bits -= bits >>> 1 & 6148914691236517205L;
        bits = (bits >>> 2 & 3689348814741910323L) + (bits & 3689348814741910323L);
        bits = (bits >>> 4) + bits & 1085102592571150095L;
        bits *= 72340172838076673L;
        bits >>>= 56;
        return (int) bits;
    }
}
