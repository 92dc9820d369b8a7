package ch.welbelia.foxgame.rules;

import ch.welbelia.foxgame.Role;

import java.util.List;

/** An entire state of a game of Foxgame. A chain of boards, leading from a start board to the current board
 * (including the current one as the last element), at least. */
public interface State extends Board {
    
    // Whose turn it is.
    Role getCurrentPlayer();
    
    /** The current values of this state. */
    Board getBoard();
    
    /** Ordered history of boards, with the oldest first. */
    List<Board> getHistory();

}
