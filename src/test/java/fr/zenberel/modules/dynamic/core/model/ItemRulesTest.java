package fr.zenberel.modules.dynamic.core.model;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Collections2;

import fr.zenberel.app.AppTestRunner;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules under the dynamic list that the app's screens can't reach here at a set date or place: the
 * period filter (opening dates and weekly days) and the distance sort (no Play services location here).
 */
@RunWith(AppTestRunner.class)
public class ItemRulesTest {

    /**
     * Days are cut in Paris time, so a day here is a local calendar day.
     */
    private static final DateTimeZone PARIS = DateTimeZone.forID("Europe/Paris");

    /** The items of source 200 "Sortir à Bouray", read as the app reads them */
    private static List<Item> items() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The app's own mapper settings, so dates and fields are read as the app reads them.
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        ResultDTO<List<Item>> result = mapper.readValue(new File("stubs/data/moduledynamic/200/info.json"),
                new TypeReference<ResultDTO<List<Item>>>() { });
        return result.getData();
    }

    private static List<String> names(Iterable<Item> items) {
        List<String> names = new ArrayList<>();
        items.forEach(item -> names.add(item.getName()));
        return names;
    }

    private static List<String> openDuring(List<Item> items, int year, int month, int day, int days) {
        DateTime start = new DateTime(year, month, day, 0, 0, PARIS);
        // The end is start plus days minus 1 ms, which keeps it inside the last day. For one day
        // from 21/06/2025 that is 00:00 to 23:59:59.999. Collections2.filter keeps the file's
        // order.
        return names(Collections2.filter(items, Item.getPredicateInInterval(new Interval(start, start.plusDays(days).minusMillis(1)))));
    }

    @Test
    public void periodFilterKeepsWhatIsOpenOnOneOfItsDays() throws Exception {
        List<Item> items = items();
        // the market: Saturdays from 04/01/2025 to 28/12/2030; the fair: Saturday 21/06/2025; the others: no dates
        assertEquals(Arrays.asList("Marché du samedi", "Fête de la Saint-Jean"), openDuring(items, 2025, 6, 21, 1));
        // 9/3/2026 is a Monday, so 7 days reach Sunday 15 and take in Saturday 14.
        assertEquals(Arrays.asList("Marché du samedi"), openDuring(items, 2026, 3, 9, 7));
        // 5 days stop at Friday 13, with no Saturday in them.
        assertEquals(Arrays.asList(), openDuring(items, 2026, 3, 9, 5));
        // 28/12/2024 is a Saturday, but it comes before the market's first date.
        assertEquals(Arrays.asList(), openDuring(items, 2024, 12, 28, 1));
        // Saturday 04/01/2031 comes after the market's last date.
        assertEquals(Arrays.asList(), openDuring(items, 2031, 1, 4, 7));
    }

    @Test
    public void distanceSortPutsTheNearestFirst() throws Exception {
        // A point at the lavoir itself, so the lavoir should come first. Only the first three
        // places are checked.
        Location lavoir = new Location("test");
        lavoir.setLatitude(48.5958);
        lavoir.setLongitude(2.2975);
        assertEquals(Arrays.asList("Lavoir de la Juine", "Fête de la Saint-Jean", "Restaurant Le Moulin"),
                names(CollectionUtils.sortByNearestElements(lavoir, items())).subList(0, 3));
    }
}
