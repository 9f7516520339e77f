// Stand-in for the camera vendor's player settings.
package lib.player.core;

public class PlayerSettings {
    public static boolean enabled;
}
