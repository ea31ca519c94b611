/*
 * Loads a text resource of key=value lines, chosen by the Strings language prefix, into a
 * Hashtable on the first lookup, and serves every public string field from it. Class
 * initialization runs the field initializers and then the static block. Each lookup goes through
 * ensureLoaded, so the file is read once. In values, underscores become spaces and bars become
 * newlines, and bytes map one to one onto chars.
 */
package com.telredex;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class StringTable
{
    /**
     * These initializers call lookup, which loads the file on first use, under the language prefix
     * of Strings. A missing key yields null.
     */
    public static final String ready = lookup("READY");
    public static final String noMoves = lookup("NO_MOVES");
    public static final String gameOver = lookup("GAME_OVER");
    public static final String scoreTitle = lookup("SCORE_TITLE");
    public static final String scoreText = lookup("SCORE_TEXT");
    public static final String scoreMatches = lookup("SCORE_MATCHES");
    public static final String scoreCascades = lookup("SCORE_CASCADES");
    public static final String scoreLongest = lookup("SCORE_LONGEST");
    public static final String errorTitle = lookup("ERROR_TITLE");
    public static final String rmsFailure;
    public static final String okSoftkey;
    public static final String cancelSoftkey;
    public static final String yesSoftkey;
    public static final String noSoftkey;
    public static final String selectSoftkey;
    public static final String backSoftkey;
    public static final String exitSoftkey;
    public static final String saveSoftkey;
    public static final String resetSoftkey;
    public static final String resetMessage;
    public static final String helpTitle;
    public static final String startFailure;
    public static final String exitTitle;
    public static final String exitMessage;
    public static final String exitConfirm;
    public static final String creditsTitle;
    public static final String demoOver;
    public static final String optionHint;
    public static final String optionSound;
    public static final String optionTitle;
    public static final String pauseResume;
    public static final String pauseHelp;
    public static final String pauseExit;
    public static final String pauseTitle;
    public static final String pauseSoftkey;
    /**
     * instance has no initializer. Giving it one would run after the lookups above, reset it to
     * null and make the next lookup read the file again.
     */
    private static StringTable instance;
    private final Hashtable entries;

    static
    {
        lookup("WAIT_TITLE");
        lookup("SUPPORT_TITLE");
        lookup("LOADING");
        rmsFailure = lookup("RMS_FAILURE");
        lookup("VERSION_PREFIX");
        lookup("LIBRARY_PREFIX");
        okSoftkey = lookup("OK_SOFTKEY");
        cancelSoftkey = lookup("CANCEL_SOFTKEY");
        yesSoftkey = lookup("YES_SOFTKEY");
        noSoftkey = lookup("NO_SOFTKEY");
        selectSoftkey = lookup("SELECT_SOFTKEY");
        backSoftkey = lookup("BACK_SOFTKEY");
        lookup("HELP_SOFTKEY");
        exitSoftkey = lookup("EXIT_SOFTKEY");
        lookup("BUY_SOFTKEY");
        saveSoftkey = lookup("SAVE_SOFTKEY");
        resetSoftkey = lookup("RESET_SOFTKEY");
        resetMessage = lookup("RESET_MESSAGE");
        helpTitle = lookup("HELP_TITLE");
        startFailure = lookup("START_FAILURE");
        exitTitle = lookup("EXIT_TITLE");
        exitMessage = lookup("EXIT_MESSAGE");
        exitConfirm = lookup("EXIT_CONFIRM");
        creditsTitle = lookup("CREDITS_TITLE");
        demoOver = lookup("DEMO_OVER");
        optionHint = lookup("OPTION_HINT");
        optionSound = lookup("OPTION_SOUND");
        lookup("OPTION_VIBRATE");
        lookup("OPTION_FUNLIGHTS");
        optionTitle = lookup("OPTION_TITLE");
        pauseResume = lookup("PAUSE_RESUME");
        pauseHelp = lookup("PAUSE_HELP");
        pauseExit = lookup("PAUSE_EXIT");
        pauseTitle = lookup("PAUSE_TITLE");
        pauseSoftkey = lookup("PAUSE_SOFTKEY");
    }

    private StringTable(String fileName) {
        entries = new Hashtable();
        try {
            DataInputStream in = new DataInputStream(openResource(fileName));
            // reads "key=value" lines until the end of the file
            for(boolean reading = true; reading; ) {
                try {
                    String key = readToken(in, '=', false);
                    String value = readToken(in, '\n', true);
                    // A repeated key keeps the value from its last line.
                    entries.put(key, value);
                    Thread.yield();
                } catch(EOFException e) {
                    reading = false;
                }
            }

            in.close();
        } catch(IOException e) {
            // Any other read error is printed, and the table keeps the entries read so far.
            e.printStackTrace();
        }
    }

    public static InputStream openResource(String location) {
        InputStream in = null;

        // getClass on the String gives String.class, and the leading slash resolves the name from
        // the resource root. A missing resource or an exception yields null.
        try {
                in = location.getClass().getResourceAsStream("/" + location);
        }
        catch (Exception e)
        {
        	System.out.println("in getresource "+e);
        }
        return in;
    }

    public static void ensureLoaded() {
        if(instance == null) {
            instance = new StringTable(Strings.getLanguagePrefix() + "strings.txt");
        }
    }

    public static String lookup(String key) {
        ensureLoaded();
        return (String)instance.entries.get(key);
    }

    private static String readToken(DataInput in, char delim, boolean isValue)
        throws IOException
    {
        StringBuffer buf = new StringBuffer();
        // The delimiter itself is consumed and not stored.
        for(char ch = readChar(in); ch != delim; ch = readChar(in)) {
            buf.append(ch);
        }

        String s;
        if((s = buf.toString()) != null) {
            // trim also strips a carriage return, so lines ending in CR LF read the same as LF.
            s = s.trim();
        }
        if(isValue && s != null) {
            // Only values are rewritten: Try_again|now becomes two lines, "Try again" and "now".
            s = s.replace('_', ' ').replace('|', '\n');
        }
        return s;
    }

    public static char readChar(DataInput in) throws IOException {
        int i;
        // readByte is signed, so 256 is added to negatives: byte -23 becomes char 233.
        if((i = in.readByte()) < 0) {
            i += 256;
        }
        return (char)i;
    }
}
