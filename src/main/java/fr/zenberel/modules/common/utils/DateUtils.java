package fr.zenberel.modules.common.utils;

import android.content.Context;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;

import java.util.Locale;
import java.util.ResourceBundle;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Utilitaire pour le formatage de dates
 *
 *
 */
public class DateUtils {

	private static final String BUNDLE_NAME = "org.joda.time.format.messages";

    /**
     * Fourni un format lisible pour une période
     */
    private static final PeriodFormatter PERIOD_FORMATTER = PeriodFormat.wordBased();

	private static final PeriodFormatter DURATION_FORMAT = new PeriodFormatterBuilder()
																	       .appendHours()
																	       .printZeroAlways()
																	       .appendSeparatorIfFieldsBefore(":")
																	       .minimumPrintedDigits(2)
																	       .appendMinutes()
																	       .appendSeparator(":")
																	       .minimumPrintedDigits(2)
																	       .appendSeconds()
																	       .toFormatter();

	/**
	 * Fourni un format heures:minutes pour une période
	 */
	private static final PeriodFormatter DURATION_FORMAT_HOUR_MINUTES = new PeriodFormatterBuilder()
																	       .printZeroAlways()
																	       .appendHours()
																	       .appendSeparatorIfFieldsBefore(":")
																	       .minimumPrintedDigits(2)
																	       .appendMinutes()
																	       .toFormatter();

	/**
	 * Fourni un format lisible pour une période
     */
	private static final PeriodFormatter PERIOD_FORMATTER_SHORT;

	static {

		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

    	String[] variants = new String[] {
    			bundle.getString("PeriodFormat.space"),
    			bundle.getString("PeriodFormat.comma"),
    			bundle.getString("PeriodFormat.commandand"),
    			bundle.getString("PeriodFormat.commaspaceand") };

    	PERIOD_FORMATTER_SHORT = new PeriodFormatterBuilder()
								        .appendYears()
								        .appendSuffix(
								        		bundle.getString("PeriodFormat.year"),
								        		bundle.getString("PeriodFormat.years"))
								        .appendSeparator(
									        bundle.getString("PeriodFormat.commaspace"),
									        bundle.getString("PeriodFormat.spaceandspace"),
									        variants)
								        .appendMonths()
								        .appendSuffix(
								        		bundle.getString("PeriodFormat.month"),
								        		bundle.getString("PeriodFormat.months"))
								        .appendSeparator(
									        bundle.getString("PeriodFormat.commaspace"),
									        bundle.getString("PeriodFormat.spaceandspace"),
									        variants)
								        .appendWeeks()
								        .appendSuffix(
								        		bundle.getString("PeriodFormat.week"),
								        		bundle.getString("PeriodFormat.weeks"))
								        .appendSeparator(
									        bundle.getString("PeriodFormat.commaspace"),
									        bundle.getString("PeriodFormat.spaceandspace"),
									        variants)
								        .appendDays()
								        .appendSuffix(
								        		bundle.getString("PeriodFormat.day"),
								        		bundle.getString("PeriodFormat.days"))
								        .appendSeparator(
									        bundle.getString("PeriodFormat.commaspace"),
									        bundle.getString("PeriodFormat.spaceandspace"),
									        variants)
								        .appendHours()
								        .appendSeparatorIfFieldsBefore("H")
								        .appendMinutes()
								        .appendSeparatorIfFieldsBefore("min")
								        .appendSeconds()
								        .appendSeparatorIfFieldsBefore("s")
								        .toFormatter();
	}

	/**
	 * Retourne le format de date court
	 *
	 * @param date date
	 * @return date au format court
	 */
	public static String formatShortDate(DateTime date) {
		if(date != null) {
			return formatShortDate(date.toLocalDate());
		} else {
			return null;
		}
	}

	/**
	 * Retourne le format de date court
	 *
	 * @param date date
	 * @return date au format court
	 */
	public static String formatShortDate(LocalDate date) {
		if(date != null) {
			try {
				//  En anglais, on formate manuellement la date
				if(Locale.getDefault() == Locale.ENGLISH) {
					return DateTimeFormat.forPattern("MM/dd/yyyy").print(date);
				} else {
					return DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(date);
				}
			} catch(Throwable t) {
				Logger.warn("", t);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * formatage date complete
	 *
	 * @param date date
	 * @return formatage de date complete de la date en string
	 */
	public static String formatFullDate(DateTime date) {
		final String dateFormated;
		if(date != null) {
			try {
				final DateTimeFormatter shortDate = DateTimeFormat
						.fullDate()
						.withLocale(Locale.getDefault());
				dateFormated = shortDate.print(date);
			} catch(final Throwable t) {
				Logger.warn("", t);
				return null;
			}
		} else {
			return null;
		}

		return dateFormated;
	}

	/**
	 * Retourne le format de date long
	 *
	 * @param date date
	 * @return date au format long
	 */
	public static String formatLongDate(DateTime date) {
		if(date != null) {
			return formatLongDate(date.toLocalDate());
		} else {
			return null;
		}
	}

	/**
	 * Locale le format de la date long
	 *
	 * @param date date
	 * @return la date au format long
	 */
	public static String formatLongDate(LocalDate date) {
		if(date != null) {
			try {
				//  En anglais, on formate manuellement la date
				if(Locale.getDefault() == Locale.ENGLISH) {
					return DateTimeFormat.forPattern("MM/dd/yyyy").print(date);
				} else {
					return DateTimeFormat.longDate().withLocale(Locale.getDefault()).print(date);
				}
			} catch(Throwable t) {
				Logger.warn("", t);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Retourne le format d'heure court
	 *
	 * @param date date
	 * @return date au format court
	 */
	public static String formatShortTime(DateTime date) {
		if(date != null) {
			try {
                DateTimeZone timezone = Config.getInstance().getTimezone();
				return DateTimeFormat
                    .shortTime()
                    .withZone(timezone)
                    .withLocale(Locale.getDefault())
                    .print(date);
			} catch(Throwable t) {
				Logger.warn("", t);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Retourne le format d'heure court
	 *
	 * @param date date
	 * @return date au format court
	 */
	public static String formatShortTime(LocalTime date) {
		if(date == null) {
			return null;
		} else {
			return date.toString(DateTimeFormat.shortTime());
		}
	}

	/**
     * Retourne le format d'heure medium
     *
     * @param date date
     * @return heure au format medium
     */
    public static String formatMediumTime(DateTime date) {
        if(date != null) {
            try {
                DateTimeZone timezone = Config.getInstance().getTimezone();
				return DateTimeFormat
					.mediumTime()
                    .withZone(timezone)
                    .withLocale(Locale.getDefault())
                    .print(date);
            } catch(Throwable t) {
                Logger.warn("", t);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Retourne la durée au format "hh:mm"
     *
     * @param durationInSeconds duree en secondes
     * @return la durée formatée
     */
	public static String formatDurationHourMinutes(long durationInSeconds) {
		Duration duration = Duration.standardSeconds(durationInSeconds);
		return formatDurationHourMinutes(duration.toPeriod());
	}

	/**
	 * Retourne la durée au format "HH:mm:ss"
	 *
	 * @param duration duride
	 * @return le format de la période
	 */
	public static String formatDuration(Period duration) {
    	if(duration==null) return null;
		return DURATION_FORMAT.print(duration);
	}

	/**
	 * Retourne une chaine indiquant la durée depuis une date, selon le format suivant "X id ago"
	 *
	 * @param instant instant
	 * @return temps écoulé depuis précédent instant
	 */
	public static String formatTimeAgo(final Context context, final DateTime instant) {
		Interval interval = null;
		final DateTime now = DateTime.now();
		if(instant == null) {
			return "";
		} else if(instant.isBefore(now)) {
			interval = new Interval(instant, now);
			return context.getString(R.string.date_time_ago_before, formatInterval(interval));
		} else {
			interval = new Interval(now, instant);
			return context.getString(R.string.date_time_ago_after, formatInterval(interval));
		}
	}

	/**
	 * Retourne la date de publication d'un objet au format "Publié {le ...} { à ...} 
	 *
	 * @param date date de publication
	 * @return date formatée
	 */
	public static String formatPublishDate(Context context, DateTime date) {
		if(date==null) {
			return "";
		} if (DateTime.now().withMillisOfDay(0).equals(date.withMillisOfDay(0))) {
			return context.getResources().getString(R.string.lp_common_publish_today,  formatShortTime(date));
		} else {
			return context.getString(R.string.lp_common_publish_on, formatShortDate(date), formatShortTime(date));
		}
	}

	/**
	 * Retourne une chaine indiquant la durée depuis une date, selon le format suivant "X id ago"
	 *
	 * @param instant instant
	 * @return temps écoulé depuis précédent instant
	 */
	public static String formatTimeAgoShort(DateTime instant) {
		Interval interval = null;
		DateTime now = DateTime.now();
		if(instant.isBefore(now)) {
			interval = new Interval(instant, now);
		} else {
			interval = new Interval(now, instant);
		}
		Period period = getGreatestPeriodValue(interval);
	    return PERIOD_FORMATTER_SHORT.print(period);
	}

    /**
     * Formate un intervalle
     *
     * @param interval intervalle
     * @return la période formatée
     */
    private static String formatInterval(Interval interval) {
    	Period period = getGreatestPeriodValue(interval);
	    return PERIOD_FORMATTER.print(period);
    }

    /**
     * Fourni le plus grand intervalle dans une période
     *
     * @param interval intervalle d'entrée
     * @return période
     */
    private static Period getGreatestPeriodValue(Interval interval) {
    	Period period = interval.toPeriod();
	    if(period.getYears() > 0) {
	    	return Period.years(period.getYears());
	    } else if(period.getMonths() > 0) {
	    	return Period.months(period.getMonths());
	    } else if(period.getWeeks() > 0) {
	    	return Period.weeks(period.getWeeks());
	    } else if(period.getDays() > 0) {
	    	return Period.days(period.getDays());
	    } else if(period.getHours() > 0) {
	    	return Period.hours(period.getHours());
	    } else if(period.getMinutes() > 0) {
	    	return Period.minutes(period.getMinutes());
	    } else if(period.getSeconds() > 0) {
	    	return Period.seconds(period.getSeconds());
	    }
	    return period;
    }

    /**
     * Retourne une date et une heure au format court
     *
     * @param date date
     * @return la date et l'heure formatées
     */
	public static String formatShortDateTime(final DateTime date) {
		if(date == null) {
			return null;
		} else {
			return formatShortDate(date) + " " + formatShortTime(date);
		}
	}

	/**
     * Retourne une date au format long et une heure au format medium
     *
     * @param date date
     * @return date et heure formatés
     */
	public static String formatLongDateTime(final DateTime date) {
		if(date == null) {
			return null;
		} else {
			return formatLongDate(date) + " " + formatMediumTime(date);
		}
	}

	/**
	 * Retourne la durée au format "hh:mm"
	 *
	 * @param duration duree
	 * @return le format de la durée
	 */
	private static String formatDurationHourMinutes(Period duration) {
    	if(duration==null) {
    		return null;
    	}
		return DURATION_FORMAT_HOUR_MINUTES.print(duration);
	}

	/**
	 * Retourne le jour de la semaine à partir d'une date
	 *
	 * @param date date
	 * @return le nom du jour de la semaine
	 */
	public static String formatDayOfTheWeek(DateTime date) {
		return date == null ? null : date.toString("EEEE");
	}

	/**
	 * Retourne le jour de la semaine à partir d'une date
	 *
	 * @param date date
	 * @return le nom du jour de la semaine
	 */
	public static String formatDayOfTheWeek(LocalDate date) {
		return date == null ? null : date.toString("EEEE");
	}

	/**
	 * Retourne la durée au format joda
	 *
	 * @param duration duree
	 * @return la durée formatée
	 */
	public static String formatDuration(Duration duration) {
		if(duration == null) {
			return null;
		}
		return formatPeriod(duration.toPeriod());
	}

	/**
	 * formate une durée au format PERIOD_FORMATTER_SHORT
	 *
	 * @param period Objet joda d'une durée
	 * @return la durée formatée
	 */
	private static String formatPeriod(Period period) {
		if(period == null) {
			return null;
		}
		return PERIOD_FORMATTER_SHORT.print(period.normalizedStandard());
	}

	/**
	 * Parse une chaine de caractere contenant une date en DateTime joda,
	 * puis paramètre le DateTimeZone à UTC sans passer par la gestion d'un Timezone.
	 *
	 * @param dateString date d'entrée au format string
	 * @return le format de la date DateTiime
	 */
	public static DateTime parseDateTimeWithoutConvertingTimeZone(String dateString) {
		if(dateString==null) {
			return null;
		}
		DateTime dateTime = DateTime.parse(dateString);
		dateTime =  dateTime.withZoneRetainFields(DateTimeZone.UTC);
		return dateTime;
	}

	/**
	 * Formate l'affichage de la date de début et la date de fin
	 *
	 * @param dateBegin date de début
	 * @param dateEnd date de fin
	 * @return date formatée
	 */
	public static String formatInterval(Context context, DateTime dateBegin, DateTime dateEnd) {
		String dateContent = "";

		if(dateBegin == null) {
			if(dateEnd != null) {
				String dateTo = dateHasHour(dateEnd) ? formatShortDateTime(dateEnd) : formatShortDate(dateEnd);
				dateContent = context.getString(R.string.lp_common_date_until, dateTo);
			}
			return dateContent;
		}

		if(dateEnd==null) {
			String dateFrom = dateHasHour(dateBegin) ? formatShortDateTime(dateBegin) : formatShortDate(dateBegin);
			dateContent = context.getString(R.string.lp_common_date_on, dateFrom);
		} else {
			boolean sameDay = dateBegin.getDayOfYear() == dateEnd.getDayOfYear() && dateBegin.getYear() == dateEnd.getYear();
			if(sameDay) {
				if(dateBegin.equals(dateEnd) || !dateHasHour(dateEnd)) {
					final String dateFrom = dateHasHour(dateBegin) ? formatShortDateTime(dateBegin) : formatShortDate(dateBegin);
					dateContent = context.getString(R.string.lp_common_date_on, dateFrom);
				} else {
					final String dateFrom = formatShortDateTime(dateBegin);
					final String timeTo = formatShortTime(dateEnd);
					dateContent = context.getString(R.string.lp_common_date_time_interval_same_day, dateFrom, timeTo);
				}
			} else {
				String dateFrom = null, dateTo = null;
				if(!dateHasHour(dateBegin) && !dateHasHour(dateEnd)) {
					dateFrom = formatShortDate(dateBegin);
				} else {
					dateFrom = formatShortDateTime(dateBegin);
				}
				if(!dateHasHour(dateEnd) && !dateHasHour(dateBegin)) {
					dateTo = formatShortDate(dateEnd);
				} else {
					dateTo = formatShortDateTime(dateEnd);
				}
				dateContent = context.getString(R.string.lp_common_date_time_interval, dateFrom, dateTo);
			}
		}

		return dateContent;
	}

	/**
	 * Détermine si la date comporte une heure
	 *
	 * @param date date d'entrée
	 * @return true si l'heure est supérieure à 0
	 */
	public static boolean dateHasHour(DateTime date) {
		final int hour = date.getMillisOfDay();
		return hour > 0;
	}

	public static LocalTime parseTime(String time) {
		// Essaie le format 12h, puis le format 24h
		try {
			DateTimeFormatter formatter = DateTimeFormat.forPattern("hh:mm aa");
			LocalTime lt = formatter.parseLocalTime(time);
			return lt;
		} catch(Exception e) {
			try {
				DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
				return formatter.parseLocalTime(time);
			} catch(Exception ex) {
				Logger.warn("", e);
				Logger.warn("", ex);
				return null;
			}
		}
	}
}
