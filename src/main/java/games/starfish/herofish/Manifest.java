/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package games.starfish.herofish;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "games.starfish.herofish.permission.C2D_MESSAGE";
    }
}
