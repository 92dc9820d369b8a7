package ch.welbelia.foxgame.rules.util;

import ch.welbelia.foxgame.Move;

import java.util.stream.Collectors;

/**
 * Moves are equal by their positions, in order, and are written as those positions separated by spaces.
 */
public abstract class AbstractMove implements Move {

    @Override
    public boolean equals(Object o) {
        return o instanceof Move && getPositions().equals(((Move) o).getPositions());
    }

    @Override
    public int hashCode() {
        return getPositions().hashCode();
    }

    @Override
    public String toString() {
        return getPositions().stream().map(String::valueOf).collect(Collectors.joining(" "));
    }
}
