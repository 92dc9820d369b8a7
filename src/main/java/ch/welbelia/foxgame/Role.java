/*
 * Unit roles, where next() swaps FOX and SHEEP and leaves NONE as NONE.
 */
package ch.welbelia.foxgame;

public enum Role {
    FOX, SHEEP, NONE;

    public Role next() {
        if (this == FOX) {
            return SHEEP;
        } else if (this == SHEEP) {
            return FOX;
        } else {
            return NONE; }
    }
}
