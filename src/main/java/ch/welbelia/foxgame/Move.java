package ch.welbelia.foxgame;

import java.util.List;

public interface Move {
    /**
     * Returns moves units in the order in which they move.
     *
     * @return unit positions
     */
    List<Pos> getPositions();

    /**
     * Returns the first position in the move.
     *
     * @return first position in move
     */
    default Pos getFrom() {
        return getAt(0); }

    /**
     * Returns the last position in the move.
     *
     * @return last position in move
     */
    default Pos getTo() {
        return getAt(-1); }

    /**
     * Returns the position at the given index.
     *
     * @param i index, negative values count from the end.
     * @return the position at the given index
     */
    default Pos getAt(int i) {
        List<Pos> positions = getPositions();
        // Negative i counts from the end: with 3 positions, -1 gives index 2 and -3 gives index 0.
        // Indexes out of range throw from List.get, and so do getFrom and getTo on an empty list.
        return i >= 0
               ? positions.get(i)
               : positions.get(positions.size() + i); }
}
