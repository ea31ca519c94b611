/*
 * Loads UI text from a resource of "KEY=value" lines into a Hashtable when the class initializes,
 * then copies the entries the game uses into public static fields. The static block fixes the
 * language code, builds the single instance from strings.txt, and fills the fields; some keys are
 * looked up and their results discarded. openResource picks the file under the shared resource
 * root, preferring a language-prefixed name, and readField with readChar parses it one byte at a
 * time. A key missing from the file leaves its field null.
 */
package com.telredex;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class Strings
{
    /**
     * Both roots share one path constant, so sounds and other resources resolve from the same
     * directory.
     */
    public static final String soundRoot = ResourceNames.resourceRoot;
    public static final String resourceRoot = ResourceNames.resourceRoot;
    public static String readyText;
    public static String noMovesText;
    public static String gameOverText;
    public static String scoreTitle;
    public static String scoreText;
    public static String scoreMatchesText;
    public static String scoreCascadesText;
    public static String scoreLongestText;
    public static String errorTitle;
    public static String loadingText;
    public static String rmsFailureText;
    public static String cancelSoftkey;
    public static String noSoftkey;
    public static String selectSoftkey;
    public static String backSoftkey;
    public static String helpSoftkey;
    public static String exitSoftkey;
    public static String buySoftkey;
    public static String resetSoftkey;
    public static String resetMessage;
    public static String helpTitle;
    public static String startFailure;
    public static String exitTitle;
    public static String exitMessage;
    public static String creditsTitle;
    public static String optionSound;
    public static String optionVibrate;
    public static String optionTitle;
    public static String pauseResume;
    public static String pauseOption;
    public static String pauseHelp;
    public static String pauseTitle;
    public static String pauseSoftkey;
    public static String gameMode;
    public static String carrierTrial;
    public static String carrierPlay;
    public static String carrierTrialDesc;
    public static String carrierTrialOver;
    public static String carrierUnavail;
    public static String carrierGetGame;
    public static String carrierDownload;
    public static String restartTitle;
    public static String playText;
    public static String eraseRecords;
    public static String normalText;
    public static String advancedText;
    public static String expertText;
    public static String highScore;
    public static String moreGames;
    public static String moreGamesMessage;
    /**
     * Built in the static block; getString also builds it if it is still null.
     */
    private static Strings instance;
    /**
     * Maps each key to its processed value; when a key repeats, the last value read is kept.
     */
    private final Hashtable entries = new Hashtable();
    /**
     * 0 to 4 for en, fr, it, de and es; the static block leaves it at 0.
     */
    public static int languageIndex;
    private static String languageCode;
    
    static {
        // With the code fixed at "en", only the first branch matches, so the index is 0.
        String languageCode = "en";
        Strings.languageCode = languageCode;
        if (languageCode.equals("en")) {
            Strings.languageIndex = 0;
        }
        if (Strings.languageCode.equals("fr")) {
            Strings.languageIndex = 1;
        }
        if (Strings.languageCode.equals("it")) {
            Strings.languageIndex = 2;
        }
        if (Strings.languageCode.equals("de")) {
            Strings.languageIndex = 3;
        }
        if (Strings.languageCode.equals("es")) {
            Strings.languageIndex = 4;
        }
        // Built after languageCode is set, because openResource derives the file prefix from it;
        // with "en" the prefix is empty, so strings.txt is read straight from the resource root.
        Strings.instance = new Strings("strings.txt");
        Strings.readyText = getString("READY");
        Strings.noMovesText = getString("NO_MOVES");
        Strings.gameOverText = getString("GAME_OVER");
        Strings.scoreTitle = getString("SCORE_TITLE");
        Strings.scoreText = getString("SCORE_TEXT");
        Strings.scoreMatchesText = getString("SCORE_MATCHES");
        Strings.scoreCascadesText = getString("SCORE_CASCADES");
        Strings.scoreLongestText = getString("SCORE_LONGEST");
        Strings.errorTitle = getString("ERROR_TITLE");
        getString("WAIT_TITLE");
        getString("SUPPORT_TITLE");
        Strings.loadingText = getString("LOADING");
        Strings.rmsFailureText = getString("RMS_FAILURE");
        getString("VERSION_PREFIX");
        getString("LIBRARY_PREFIX");
        getString("OK_SOFTKEY");
        Strings.cancelSoftkey = getString("CANCEL_SOFTKEY");
        getString("YES_SOFTKEY");
        Strings.noSoftkey = getString("NO_SOFTKEY");
        Strings.selectSoftkey = getString("SELECT_SOFTKEY");
        Strings.backSoftkey = getString("BACK_SOFTKEY");
        Strings.helpSoftkey = getString("HELP_SOFTKEY");
        Strings.exitSoftkey = getString("EXIT_SOFTKEY");
        Strings.buySoftkey = getString("BUY_SOFTKEY");
        getString("SAVE_SOFTKEY");
        Strings.resetSoftkey = getString("RESET_SOFTKEY");
        Strings.resetMessage = getString("RESET_MESSAGE");
        Strings.helpTitle = getString("HELP_TITLE");
        Strings.startFailure = getString("START_FAILURE");
        Strings.exitTitle = getString("EXIT_TITLE");
        Strings.exitMessage = getString("EXIT_MESSAGE");
        getString("EXIT_CONFIRM");
        Strings.creditsTitle = getString("CREDITS_TITLE");
        getString("DEMO_OVER");
        getString("OPTION_HINT");
        Strings.optionSound = getString("OPTION_SOUND");
        Strings.optionVibrate = getString("OPTION_VIBRATE");
        getString("OPTION_FUNLIGHTS");
        Strings.optionTitle = getString("OPTION_TITLE");
        Strings.pauseResume = getString("PAUSE_RESUME");
        Strings.pauseOption = getString("PAUSE_OPTION");
        Strings.pauseHelp = getString("PAUSE_HELP");
        getString("PAUSE_EXIT");
        Strings.pauseTitle = getString("PAUSE_TITLE");
        Strings.pauseSoftkey = getString("PAUSE_SOFTKEY");
        Strings.gameMode = getString("GAME_MODE");
        Strings.carrierTrial = getString("VODAFONE_TRIAL");
        Strings.carrierPlay = getString("VODAFONE_PLAY");
        Strings.carrierTrialDesc = getString("VODAFONE_TRIAL_DESC");
        Strings.carrierTrialOver = getString("VODAFONE_TRIAL_OVER");
        Strings.carrierUnavail = getString("VODAFONE_UNAVAIL");
        Strings.carrierGetGame = getString("VODAFONE_GET_GAME");
        Strings.carrierDownload = getString("VODAFONE_DOWNLOAD");
        Strings.restartTitle = getString("RESTART_TITLE");
        Strings.playText = getString("PLAY");
        Strings.eraseRecords = getString("ERASE_RECORDS");
        Strings.normalText = getString("NORMAL");
        Strings.advancedText = getString("ADVANCED");
        Strings.expertText = getString("EXPERT");
        Strings.highScore = getString("HIGH_SCORE");
        Strings.moreGames = getString("MORE_GAMES");
        Strings.moreGamesMessage = getString("MORE_GAMES_MESSAGE");
        // Index and code are reset to English after loading, so later openResource calls use no
        // prefix.
        Strings.languageIndex = 0;
        Strings.languageCode = "en";
    }
    
    // Reads "KEY=value" lines until the end of the resource.
    private Strings(final String fileName) {
        try {
            // An IOException is printed and stops the load, keeping only the entries read so far.
            final DataInputStream dataInputStream = new DataInputStream(openResource(fileName, true));
            boolean reading = true;
            while (reading) {
                try {
                    // A key runs up to '=' and its value up to '\n'; an EOFException on either
                    // ends the loop, so a last line with no trailing newline is dropped.
                    final String key = readField(dataInputStream, '=', false);
                    final String value = readField(dataInputStream, '\n', true);
                    this.entries.put(key, value);
                    // Gives other threads a turn after each entry while a long file loads.
                    Thread.yield();
                }
                catch (EOFException ex) {
                    reading = false;
                }
            }
            dataInputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    // Tries the language-prefixed resource first, then the plain one.
    public static InputStream openResource(final String name, final boolean b) {
        InputStream inputStream = null;
        // Example: for code "fr" it tries resourceRoot + "fr-strings.txt" before resourceRoot +
        // "strings.txt"; it returns null when neither exists.
        if ((inputStream = Strings.class.getResourceAsStream(Strings.resourceRoot + getLanguagePrefix() + name)) == null) {
            inputStream = Strings.class.getResourceAsStream(Strings.resourceRoot + name);
        }
        return inputStream;
    }
    
    public static String getLanguagePrefix() {
        String prefix = null;
        try {
            // Uses the first two characters of the code. "en", or a code too short or null to cut
            // (the catch), gives the empty prefix; any other code gives, for example, "de-".
            final String code = Strings.languageCode.substring(0, 2);
            if (code.equals("en")) {
                prefix = "";
            }
            else {
                prefix = code + "-";
            }
        }
        catch (Exception ex) {
            prefix = "";
        }
        return prefix;
    }
    
    public static String getString(final String key) {
        if (Strings.instance == null) {
            Strings.instance = new Strings("strings.txt");
        }
        // Returns null for a key that is not in the file.
        return (String)Strings.instance.entries.get(key);
    }
    
    // Reads up to the delimiter; values turn '_' into spaces and '|' into line breaks.
    private static String readField(final DataInput dataInput, final char delimiter, final boolean isValue) throws IOException {
        final StringBuffer sb = new StringBuffer();
        // Each byte becomes one character from 0 to 255, so the file is read as single-byte text.
        for (char ch = readChar(dataInput); ch != delimiter; ch = readChar(dataInput)) {
            sb.append(ch);
        }
        String s = sb.toString();
        if (s != null) {
            // trim also removes a '\r' before the newline. Example: the value " Game_Over|Now\r"
            // becomes "Game Over", a line break, then "Now". Underscores are replaced after
            // trimming, so a leading or trailing '_' survives as a space.
            s = s.trim();
        }
        if (isValue && s != null) {
            s = s.replace('_', ' ').replace('|', '\n');
        }
        return s;
    }
    
    // Reads one byte as an unsigned character.
    public static char readChar(final DataInput dataInput) throws IOException {
        int n;
        // readByte yields -128 to 127, and adding 256 moves negatives to 128 to 255, so -23
        // becomes 233. At the end of the data readByte throws EOFException, which ends the parse.
        if ((n = dataInput.readByte()) < 0) {
            n += 256;
        }
        return (char)n;
    }
}
