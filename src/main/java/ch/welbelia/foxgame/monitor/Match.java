/*
 * Runs one game between a fox agent and a sheep agent and returns its Outcome. Each pass of the
 * loop in play computes the legal moves and asks the side to move for a move while timing it. It
 * then checks the time and the legality, applies the move, updates GameInfo, and hands the move to
 * the opponent. A timeout, exception or illegal move ends the game with the other role as winner;
 * otherwise the rules decide once the game is over. Both agents are told the outcome, and the
 * final move is still passed to the opponent.
 */
package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Move;
import ch.welbelia.foxgame.Role;
import ch.welbelia.foxgame.rules.State;
import ch.welbelia.foxgame.rules.std.FoxgameHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

/**
 * Class handling a single match of Fox-Game.
 *
 */
public class Match {

    private final Consumer<String> logger;
    private final GameInfo gameInfo;

    private final Player foxAgent;
    private final Player sheepAgent;

    private long timeslice;
    /**
     * Starts at 1, advances after each completed turn, and is recorded in every outcome.
     */
    private int turnCounter = 1;
    private State state = FoxgameHelper.helper.getInitialState();
    private Collection<Move> possibleMoves = new ArrayList<>();
    private long nonDeadlock = 0;
    /**
     * Role whose turn it is. It is set at the top of each pass and read by the outcome messages
     * and the agent lookups.
     */
    private Role player = Role.FOX;
    private long latency;

    public Match(Player p1, Player p2, long timeslice, Consumer<String> logger, GameInfo info) {
        // Roles are decided by p1 alone: if p1 is not FOX, p2 becomes the fox whatever its own
        // role.
        this.foxAgent = p1.role == Role.FOX ? p1 : p2;
        this.sheepAgent = p1.role == Role.FOX ? p2 : p1;
        this.timeslice = timeslice;
        // Latency is an allowance of about 5% on top of the timeslice, with integer division
        // first. For example, 1000 gives 1000/100*5 = 50, while 150 gives only 5.
        this.latency = timeslice/100*5;
        this.logger = logger;
        this.gameInfo = info;
    }

    /**
     * Takes effect at a turn boundary, because play works on local copies that it reloads after
     * each completed turn.
     */
    public void setTimeslice(long timeslice) {
        this.timeslice = timeslice;
        this.latency = timeslice/100*5;
    }

    public Outcome play() {
        Move move = null; // last move
        Outcome outcome = null;

        gameInfo.startGame(state);

        // copy data
        long timeslice = this.timeslice;
        // Local copies keep the limit fixed during a move even if setTimeslice is called
        // meanwhile.
        long latency = this.latency;

        foxAgent.begin(timeslice);
        sheepAgent.begin(timeslice);

        // main loop
        while (true) {
            player = state.getCurrentPlayer();
            log("Turn "+turnCounter+": waiting for "+player+" to move...");

            System.gc();
            updatePossibleMoves(); // possibleMoves, nonDeadlock

            // get move
            move = null;
            long dt = 0l;
            long start, end;
            try {
                // startTurn sits inside the try, so a failure there is also reported as the
                // agent's exception.
                gameInfo.startTurn(state);
                start = System.nanoTime();
                move = getMove();
                end = System.nanoTime();
                // Converts nanoseconds to whole milliseconds, truncating the remainder.
                dt = (long) ((end-start)/1e6);
                // Only an overrun beyond timeslice plus latency loses. For example, a timeslice of
                // 1000 with latency 50 allows up to 1050 ms, and 1060 ms reports an excess of 60.
                if (timeslice + latency < dt) {
                    return endGame(move, getOutcomeForTimeout(dt-timeslice));
                }
            } catch (Throwable t) {
                return endGame(move, getOutcomeForExceptionDuringGet(t));
            }

            // Legality is decided by equality with one of the generated moves.
            if (!possibleMoves.contains(move)) {
                return endGame(move, getOutcomeForIllegalMove(move));
            }

            // update state
            state = FoxgameHelper.helper.makeMove(state, move);
            // dt is charged to the side that moved, and the board shows the new state together
            // with this move.
            gameInfo.endTurn(state, move, dt);

            // check win/lose
            if (FoxgameHelper.helper.isGameOver(state)) {
                outcome = getOutcome();
                return endGame(move, outcome);
            }

            try {
                // Fresh values are read here so a timeslice change made during the turn applies
                // from the next move on.
                timeslice = this.timeslice;
                latency = this.latency;
                endTurn(move, timeslice);
            } catch (Throwable t) {
                return endGame(move, getOutcomeForExceptionDuringUpdate(t));
            }

            turnCounter++;
        }
    }

    private Outcome endGame(Move move, Outcome outcome) {
        informPlayers(outcome);
        if (move != null) {
            endTurn(move, timeslice);
        }
        return outcome;
    }

    private Outcome getOutcomeForExceptionDuringGet(Throwable t) {
        String msg = player+" caused an exception while generating a move: " + t;
        return getOutcomeForMistake(msg);
    }

    private Outcome getOutcomeForExceptionDuringUpdate(Throwable t) {
        String msg = player+" caused an exception while updating its state: " + t;
        return getOutcomeForMistake(msg);
    }

    private Outcome getOutcomeForIllegalMove(Move move) {
        String msg = player+" made illegal move "+move+" in state: "+state;
        return getOutcomeForMistake(msg);
    }

    private Outcome getOutcomeForTimeout(long diff) {
        String msg = player + " exceeded the timeslice by " + diff + " ms.";
        return getOutcomeForMistake(msg);
    }

    private Outcome getOutcomeForMistake(String msg) {
        // The side that erred loses, and next() gives the win to its opponent.
        Role winner = player.next();
        return getOutcomeWithTurnstamp(winner, msg);
    }

    /**
     * Checks deadlock first, then a draw when both sides win, then a fox win. Otherwise the sheep
     * win, and the message lists whichever sheep conditions hold.
     */
    private Outcome getOutcome() {
        // ordered by priority
        if (FoxgameHelper.helper.isDeadlocked(state)) {
            return getOutcomeForDeadlock();
        }
        boolean foxWin = FoxgameHelper.helper.isFoxWin(state);
        boolean sheepWin = FoxgameHelper.helper.isSheepWin(state);
        if (foxWin && sheepWin) {
            return getOutcomeWithTurnstamp(Role.NONE, "draw.");
        } else if (foxWin) {
            return getOutcomeWithTurnstamp(Role.FOX, "not enough sheep.");
        } else {
            String msg = "";
            if (FoxgameHelper.helper.sheepKilledAllFoxes(state)) {
                msg += "not enough foxes";
            }
            if (FoxgameHelper.helper.sheepReachedGoal(state)) {
                msg += (msg.length()>0 ? ", " : "") + "sheep reached the goal.";
            }
            return getOutcomeWithTurnstamp(Role.SHEEP, msg);
        }
    }

    private Outcome getOutcomeForDeadlock() {
        // The winner is the role to move in the new state, while the message names player, the
        // role that just moved. nonDeadlock was counted before the move, so a positive count marks
        // the deadlock as avoidable.
        Role winner = state.getCurrentPlayer();
        String mod = nonDeadlock > 0
                     ? "(avoidable)"
                     : "(unavoidable)";
        String msg = player+" caused an "+mod+" deadlock.";
        return getOutcomeWithTurnstamp(winner, msg);
    }

    private Outcome getOutcomeWithTurnstamp(Role winner, String msg) {
        // Losses are counted as 2 minus the foxes left and 20 minus the sheep left; for example,
        // 17 sheep left gives 3 lost.
        int foxesLost = 2-state.getFoxes().size();
        int sheepLost = 20-state.getSheep().size();

        return Outcome.of(winner, msg, turnCounter, foxesLost, sheepLost);
    }

    private Move getMove() {
        Player agent = getCurrentAgent();
        return agent.getMove();
    }

    /**
     * Both agents receive the current timeslice, but only the opponent receives the move just
     * played.
     */
    private void endTurn(Move move, long timeslice) {
        getCurrentAgent().setTimeslice(timeslice);
        getOpponent().setTimeslice(timeslice);
        getOpponent().setOpponentMove(move);
    }

    private void updatePossibleMoves() {
        possibleMoves = FoxgameHelper.helper.possibleMoves(state);
        // Counts the moves whose resulting state is not deadlocked. A count of zero triggers a
        // warning and makes a following deadlock unavoidable.
        nonDeadlock = possibleMoves.stream()
                .filter(m -> !FoxgameHelper.helper.isDeadlocked(FoxgameHelper.helper.makeMove(state, m)))
                .count();
        if (nonDeadlock == 0) {
            log("Warning: Deadlock imminent!");
        }
    }

    private Player getCurrentAgent() {
        // Any role other than FOX maps to the sheep agent.
        return player == Role.FOX
               ? foxAgent
               : sheepAgent;
    }

    private Player getOpponent() {
        return player == Role.FOX
               ? sheepAgent
               : foxAgent;
    }

    private void log(Object msg) {
        logger.accept(String.valueOf(msg));
    }

    private void informPlayers(Outcome outcome) {
        foxAgent.setOutcome(outcome);
        sheepAgent.setOutcome(outcome);
    }
}
