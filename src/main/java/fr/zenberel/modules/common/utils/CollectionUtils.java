/*
 * Static helpers for null-tolerant checks, filtering, mapping and sorting of lists. The
 * sort-by-date and sort-by-name helpers sort the list they are given in place and return it. The
 * distance sort works on a copy.
 */
package fr.zenberel.modules.common.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean hasOneItem(Collection<?> collection) {
        return collection != null && collection.size() == 1;
    }

    /**
     * Null input gives null; values follow the sparse array's index order, which is ascending key
     * order.
     */
    public static <E> List<E> toList(SparseArray<E> sparseArray) {
        if (sparseArray == null)
            return null;

        int size = sparseArray.size();
        List<E> list = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            list.add(sparseArray.valueAt(i));
        }

        return list;
    }

    /**
     * Elements must be mutually comparable for the TreeSet; duplicates collapse and the result is
     * sorted.
     */
    public static <E> Set<E> toTreeSet(E... elements) {
        Set<E> set = new TreeSet<>();
        Collections.addAll(set, elements);
        return set;
    }

    /**
     * Items that are null or have a null date sort first here; sortByDateDesc swaps the arguments,
     * which places them last.
     */
    public static <E extends DateSortable> List<E> sortByDate(List<E> old) {
        Collections.sort(old, new Comparator<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                return compareDates(lhs, rhs);
            }
        });

        return old;
    }

    public static <E extends DateSortable> List<E> sortByDateDesc(List<E> old) {
        Collections.sort(old, new Comparator<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                return compareDates(rhs, lhs);
            }
        });

        return old;
    }

    // Nothing is lower than something.
    private static <E extends DateSortable> int compareDates(E lhs, E rhs) {
        boolean lhsNull = lhs == null || lhs.getDate() == null;
        boolean rhsNull = rhs == null || rhs.getDate() == null;
        if (lhsNull && rhsNull)
            return 0;
        if (lhsNull)
            return -1;
        if (rhsNull)
            return 1;
        return lhs.getDate().compareTo(rhs.getDate());
    }

    public interface AlphaSortable {
        String getName();
    }

    public static <E extends AlphaSortable> List<E> sortByAlpha(List<E> old) {
        Collections.sort(old, getOrderingByAlpha());
        return old;
    }

    /**
     * PRIMARY strength in the default locale compares base letters only, so "Ecole" and "école"
     * compare equal. A null element or name sorts before any name.
     */
    public static <E extends AlphaSortable> Ordering<E> getOrderingByAlpha() {
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);

        return new Ordering<E>() {
            @Override
            public int compare(E o1, E o2) {
                String lhs = o1 != null ? o1.getName() : null;
                String rhs = o2 != null ? o2.getName() : null;

                if (lhs == null && rhs == null) {
                    return 0;
                }

                // Nothing is lower than something.
                if (lhs == null) {
                    return -1;
                }

                // Nothing is lower than something.
                if (rhs == null) {
                    return 1;
                }

                // Compare strings
                return collator.compare(lhs, rhs);
            }
        };
    }

    public static <E extends AlphaSortable> String joinedAndAlphaSortedLabels(List<E> elements) {
        // Sorts the caller's list in place as a side effect before joining, e.g. names "b", "A"
        // give "A, b".
        return TextUtils.join(", ", Collections2.transform(sortByAlpha(elements), new Function<E, String>() {
            @Override
            public String apply(E s) {
                return s.getName();
            }
        }));
    }

    public interface ListFilter<E> {
        boolean filter(E item);
    }

    /**
     * Returns a new list of the items the filter accepts; the input list is not changed.
     */
    public static  <E> List<E> filter(List<E> input, ListFilter<E> filter) {
        List<E> output = new ArrayList<>();
        for (E item : input) {
            if (filter.filter(item))
                output.add(item);
        }

        return output;
    }

    public static <E> List<E> filterNull(List<E> input) {
        return filter(input, new ListFilter<E>() {
            @Override
            public boolean filter(E item) {
                return item != null;
            }
        });
    }

    public interface Transformer<I, O> {
        O transform(I item);
    }

    /**
     * A null input or transformer yields an empty list, and null results are dropped, so the
     * output can be shorter than the input.
     */
    public static <I, O> List<O> transform(List<I> input, Transformer<I, O> transformer) {
        List<O> output = new LinkedList<>();

        if (hasItems(input) && transformer != null) {
            for (I item : input) {
                O transformed = transformer.transform(item);
                if (transformed != null)
                    output.add(transformed);
            }
        }

        return output;
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public interface LocalizedObject {
        double getLatitude();
        double getLongitude();
    }

    public static <E extends LocalizedObject> List<E> sortByNearestElements(final Location fromLocation, List<E> items) {
        // Sorting a copy leaves the caller's list in its original order.
        List<E> tmp = new ArrayList<>(items);
        Collections.sort(tmp, getDistanceComparator(fromLocation));
        return tmp;
    }

    public static <E extends LocalizedObject> Ordering<E> getDistanceComparator(final Location fromLocation) {

        // A location exactly at 0,0 counts as unknown; the fallback comparator returns 0 for every
        // pair, and the sort keeps the existing order because Collections.sort is stable.
        if (fromLocation != null && (fromLocation.getLongitude() != 0 || fromLocation.getLatitude() != 0)) {
            return new Ordering<E>() {
                @Override
                public int compare(E lhs, E rhs) {
                    //If no lats specified, send to end of list
                    float lhsDistance = lhs.getLatitude() == 0 && lhs.getLongitude() == 0 ? Float.MAX_VALUE : LocationUtils.distance(fromLocation.getLatitude(), fromLocation.getLongitude(), lhs.getLatitude(), lhs.getLongitude());
                    // An item at 0,0 gets Float.MAX_VALUE, so it sorts after every located item.
                    float rhsDistance = rhs.getLatitude() == 0 && rhs.getLongitude() == 0 ? Float.MAX_VALUE : LocationUtils.distance(fromLocation.getLatitude(), fromLocation.getLongitude(), rhs.getLatitude(), rhs.getLongitude());
                    return Float.compare(lhsDistance, rhsDistance);
                }
            };
        }

        return new Ordering<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                return 0;
            }
        };
    }

    /**
     * Element-wise equality that tolerates nulls: two null lists are equal, one null list is not,
     * and equal-size lists are compared from the last index to the first with equals, where two
     * null elements match.
     */
    public static boolean equals(List a, List b) {
        if (a == null && b == null)
            return true;

        if (a == null || b == null)
            return false;

        if (a.size() != b.size())
            return false;

        for (int i = a.size() ; i > 0 ; i--) {
            Object oA, oB;
            oA = a.get(i - 1);
            oB = b.get(i - 1);

            if (oA == null) {
                if (oB != null)
                    return false;
            }
            else {
                if (oB == null)
                    return false;

                if (!oA.equals(oB))
                    return false;
            }
        }

        return true;
    }
}
