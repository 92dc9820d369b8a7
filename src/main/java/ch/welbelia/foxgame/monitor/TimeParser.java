/*
 * Converts text such as "500 ms", "1.5 s" or "1:30" into milliseconds. parse finds the unit of the
 * first colon-separated component and strips the unit text. It then adds up the components, each
 * converted with its own unit, stepping down from hours to minutes to seconds to milliseconds.
 */
package ch.welbelia.foxgame.monitor;

import java.util.HashMap;
import java.util.Map;

public class TimeParser {

	public static final String COMPONENT_SEPARATOR = ":";
	public static final String MILLISECONDS = "ms";
	public static final String SECONDS = "s";
	public static final String MINUTES = "min";
	public static final String HOURS = "h";

	private static final String[] units = {MILLISECONDS, SECONDS, MINUTES, HOURS};

	private static final Map<String, Integer> conversionFactors = new HashMap<>();
	private static final Map<String, String> unitOrder = new HashMap<>();

	static {
		conversionFactors.put(MILLISECONDS, 1);
		conversionFactors.put(SECONDS, 1000);
		conversionFactors.put(MINUTES, 60000);
		conversionFactors.put(HOURS, 60 * 60000);

		unitOrder.put(HOURS, MINUTES);
		unitOrder.put(MINUTES, SECONDS);
		unitOrder.put(SECONDS, MILLISECONDS);
	}

	public static long parse(String time) {
		time = time.trim().toLowerCase();
		String unit = getUnit(time);
		time = stripUnit(time, unit);
		long total = 0;
		for (String component : time.split(COMPONENT_SEPARATOR)) {
			total += convert(component, unit);
			unit = nextUnit(unit);
		}
		return total;
	}

	static String getUnit(String time) {
		// ms is checked before s because "ms" also contains "s".
		for (String s : units) {
			if (time.indexOf(s) != -1) {
				return s;
			}
		}
		// Without a unit name, the number of components picks the unit: "5" gives s, and "1:30"
		// gives min, so 60000 + 30000 = 90000 ms.
		return units[time.split(COMPONENT_SEPARATOR).length];
	}

	static String stripUnit(String time, String unit) {
		int index = time.indexOf(unit);
		if (index == -1) {
			return time;
		}
		return time.substring(0, index).trim();
	}

	static long convert(String timeComponent, String unit) {
		long factor = conversionFactors.get(unit);
		// Only seconds accept a fraction, truncated after scaling: "1.5" seconds is 1500 ms.
		if (SECONDS.equals(unit)) {
			return (long) (Double.parseDouble(timeComponent) * factor);
		}
		return Long.parseLong(timeComponent) * factor;
	}

	static String nextUnit(String unit) {
		return unitOrder.get(unit);
	}

}
