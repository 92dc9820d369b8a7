package ch.welbelia.foxgame.monitor;

import ch.welbelia.foxgame.Role;

/**
 * Immutable result of a finished match.
 */
public final class Outcome {

	private final Role winner;
	private final String reason;
	private final int turns, foxesLost, sheepLost;

	/**
	 * Creates an {@link Outcome} instance. The {@link Role} parameter is the
	 * winner, the {@code String} parameter is the reason for the outcome. The
	 * winner must be non-{@code null}.
	 *
	 * @param winner The winner
	 * @param reason The reason
	 * @param turns The number of turns
	 * @param foxesLost The number of foxes lost
	 * @param sheepLost The number of sheep lost
	 * @return A new {@link Outcome} instance
	 */
	public static Outcome of(Role winner, String reason, int turns, int foxesLost, int sheepLost) {
		return new Outcome(winner, reason, turns, foxesLost, sheepLost);
	}

	/**
	 * Only the winner is checked. The reason may be null and the counts are stored as given.
	 */
	private Outcome(Role winner, String reason, int turns, int foxesLost, int sheepLost) {
		if (winner == null) {
			throw new IllegalArgumentException("Null winner not allowed!");
		}
		this.winner = winner;
		this.reason = reason;
		this.turns = turns;
		this.foxesLost = foxesLost;
		this.sheepLost = sheepLost;
	}

	/**
	 * Tests whether the fox has won.
	 */
	public boolean foxWinner() {
		return Role.FOX.equals(winner);
	}

	/**
	 * Tests whether the sheep has won.
	 */
	public boolean sheepWinner() {
		return Role.SHEEP.equals(winner);
	}

	public int turns() {
		return turns;
	}

	public int foxesLost() {
		return foxesLost;
	}

	public int sheepLost() {
		return sheepLost;
	}

	public Role winner() {
		return winner;
	}

	public String reason() {
		return reason;
	}

	@Override
	public String toString() {
		return "at turn " + turns + ": winner: " + winner + ", because: " + reason;
	}

}
