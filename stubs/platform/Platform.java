// Stand-in for the game's platform services (outside code no registry serves): the desktop start has nothing
// platform-specific to set up, and the billing stand-in only passes it through.
package platform;

public class Platform {
    public Platform() {
    }

    public void onCreate() {
    }
}
