/*
 * Two-role minimax sides, and next() alternates MAX and MIN.
 */
package ch.welbelia.ai.games;

public enum Player {
    MAX, MIN;

    public Player next() {
        return this == MAX
               ? MIN
               : MAX; }
}
