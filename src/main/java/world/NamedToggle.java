package world;

/**
 * A named flag that always starts inactive.
 */
public class NamedToggle {

    private final String name;
    private boolean active;

    public NamedToggle(String name) {
        this.name = name;
        this.active = false;
    }

    /**
     * @return Gets the name of the toggle
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return Gets the active status
     */
    public boolean isActive() {
        return this.active;
    }

    public boolean isVisible() { return isActive(); }

    /**
     * Sets the active status for the toggle
     * @param set the new status
     */
    public void setActive(boolean set) {
        active = set;
    }

    public void setVisible(boolean set) { setActive(set); }
}
