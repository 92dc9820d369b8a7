/*
 * Lists where the foxes, the sheep and the empty squares stand by checking each valid square
 * through getAt, which a subclass supplies. toString, equals and hashCode are built on these
 * lists, so two boards count as equal when their pieces stand on the same squares.
 */
package ch.welbelia.foxgame.rules.util;

import ch.welbelia.foxgame.Pos;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.Board;

import java.util.Collection;
import java.util.stream.Collectors;

public abstract class AbstractBoard implements Board {

    @Override
    public Collection<Pos> getFoxes() {
        return getAll(Role.FOX);
    }

    @Override
    public Collection<Pos> getSheep() {
        return getAll(Role.SHEEP);
    }

    @Override
    public Collection<Pos> getEmpty() {
        return getAll(Role.NONE);
    }

    /**
     * Scans the squares in the fixed order of getValidPositions, so a board's lists follow that
     * order; two boards with the same pieces give equal lists.
     */
    private Collection<Pos> getAll(Role r) {
        return Helper.helper.getValidPositions()
                      .stream()
                      .filter(p -> getAt(p) == r)
                      .collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return "Board: [Foxes: " + getFoxes() + ", Sheep: " + getSheep() + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Board))
            return false;

        Board other = (Board) o;
        // List equality depends on order. For another AbstractBoard, both sides scan squares in
        // the same order, so only piece placement decides the result.
        return getFoxes().equals(other.getFoxes()) &&
               getSheep().equals(other.getSheep()) &&
               getEmpty().equals(other.getEmpty());
    }

    @Override
    public int hashCode() {
        // Boards that are equal have equal fox and sheep lists, so their hashes match; the empty
        // list is left out because it follows from the other two.
        return getFoxes().hashCode() ^ getSheep().hashCode();
    }

}
