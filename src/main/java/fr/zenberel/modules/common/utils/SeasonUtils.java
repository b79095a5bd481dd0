package fr.zenberel.modules.common.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class SeasonUtils {

	public static int SEASON_END_MONTH = DateTimeConstants.SEPTEMBER;
	public static int SEASON_END_DAY = 15;

	/**
	 * Seasons run from 15 September to 14 September; e.g. 2023-09-14 gives "2022/2023" and
	 * 2023-09-15 gives "2023/2024".
	 */
	public static String getSeasonForDate(DateTime date) {
		DateTime endOfYearDate = new DateTime(date.getYear(), SEASON_END_MONTH, SEASON_END_DAY, 0, 0);

		if (date.getMillis() < endOfYearDate.getMillis()) {
			return (date.getYear() - 1) + "/" + date.getYear();
		}
		else {
			return date.getYear() + "/" + (date.getYear() + 1);
		}
	}

	/**
	 * @param season season to get start date
	 * @return the first date of the season
	 */
	@SuppressWarnings("IPE")
	public static DateTime getStartDateForSeason(String season) {
		// Expects the "start/end" format built by getSeasonForDate; e.g. "2023/2024" starts on
		// 2023-09-15 at 00:00.
		String[] dates = season.split("/");
		int startYear = Integer.parseInt(dates[0]);
		return new DateTime(startYear, SEASON_END_MONTH, SEASON_END_DAY, 0, 0);
	}

	/**
	 * @param season season to get the end date
	 * @return the last date of the season
	 */
	@SuppressWarnings("IPE")
	public static DateTime getEndDateForSeason(String season) {
		String[] dates = season.split("/");
		int endYear = Integer.parseInt(dates[1]);
		// Ends on the day before the next season starts, e.g. "2023/2024" ends on 2024-09-14 at
		// 23:59.
		return new DateTime(endYear, SEASON_END_MONTH, SEASON_END_DAY - 1, 23, 59);
	}

	public static String getCurrentSeason() {
		return getSeasonForDate(new DateTime());
	}

}
