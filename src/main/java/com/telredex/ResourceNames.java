/*
 * Holds static resource paths and build flags, plus the hand-off from a demo to its purchase
 * request.
 */
package com.telredex;

public final class ResourceNames {

    public static boolean isLoaded = false;
    public static boolean isDemo = false;
    public static boolean isDebug = false;
    public static String logoPath = "/ealogo.png";
    public static String shellImagePath = "/shell/voda.png";
    public static String resourceRoot = "/";

    /**
     * Launches the demo purchase platform request and ends the current game session.
     *
     * @param game the Game instance
     */
    public static void requestDemoPurchase(Game game) {
        // The purchase target comes from the application property Demo-Buy-URI.
        String purchaseUri = game.getAppProperty2("Demo-Buy-URI");
        try {
            game.getMidlet().platformRequest(purchaseUri);
        } catch (Exception ignored) {
        }
        game.quit();
    }
}
