package ch.welbelia.foxgame.rules;

import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;

import java.util.Collection;

import static ch.welbelia.foxgame.Role.FOX;
import static ch.welbelia.foxgame.Role.NONE;
import static ch.welbelia.foxgame.Role.SHEEP;

// Does not have to be the complete description of the entire state!
public interface Board {
    
    /** What piece is currently at a given position? Role.NONE if empty. */
    Role getAt(Pos pos);
    
    /** Positions with foxes. */
    Collection<Pos> getFoxes();
    
    /** Positions with sheep. */
    Collection<Pos> getSheep();
    
    /** Positions with no piece. */
    Collection<Pos> getEmpty();
    
    /**
     * These tests all go through getAt, so they agree with it by construction; an empty cell reads
     * as NONE.
     */
    default boolean hasFox(Pos pos) {
        return getAt(pos) == FOX;
    }
    
    default boolean hasSheep(Pos pos) {
        return getAt(pos) == SHEEP;
    }
    
    default boolean isEmpty(Pos pos) {
        return getAt(pos) == NONE;
    }
    
    /**
     * Boards are read-only unless an implementation overrides this; the default throws
     * UnsupportedOperationException on every call.
     */
    default Board putAt(Pos pos, Role occupant) {
        throw new UnsupportedOperationException("Not implemented.");
    }
    
}
