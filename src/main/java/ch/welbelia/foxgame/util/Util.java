/*
 * Static helpers that build, copy, sort and extend lists. Sorting and extending always work on a
 * fresh ArrayList and hand back an unmodifiable wrapper, so the caller's input is never changed.
 */
package ch.welbelia.foxgame.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class Util {

    @Deprecated
    public static <T> Collector<T, ?, List<T>> mutableList() {
        // Collectors.toList makes no promise that the result can be changed.
        return Collectors.toList();
    }

    @Deprecated
    public static <T> List<T> mutableCopy(List<T> list) {
        return new ArrayList<>(list);
    }

    @Deprecated
    public static <T> List<T> mutableCopy(Collection<T> list) {
        return new ArrayList<>(list);
    }

    @SafeVarargs
    public static <T> List<T> mutableList(T... ts) {
        // Pre-sized to the argument count, so adding never grows the list.
        List<T> tmp = new ArrayList<>(ts.length);
        for(T t : ts)
            tmp.add(t);
        return tmp;
    }

    @SafeVarargs
    public static <T> List<T> list(T... ts) {
        // The list is fixed-size and backed by the argument array: set works, add and remove
        // throw.
        return Arrays.asList(ts);
    }

    public static <T> List<T> immutable(List<T> list) {
        // A view, not a copy: changes made through the original list still show through it.
        return Collections.unmodifiableList(list);
    }

    public static <T> Collection<T> immutable(Collection<T> collection) {
        return Collections.unmodifiableCollection(collection);
    }

    public static <T> List<T> copy(List<T> list) {
        // Copies first, so later changes to the source do not show in the result.
        return immutable(mutableList(list));
    }

    public static <T> List<T> mutableList(Collection<T> list) {
        return new ArrayList<>(list);
    }

    public static <T extends Comparable<? super T>> List<T> sorted(Collection<T> list) {
        List<T> tmp = mutableList(list);
        // Collections.sort is stable, so equal elements keep their input order.
        Collections.sort(tmp);
        return immutable(tmp);
    }

    public static <T> List<T> sorted(Collection<T> list, Comparator<T> cmp) {
        List<T> tmp = mutableList(list);
        Collections.sort(tmp, cmp);
        return immutable(tmp);
    }

    public static <T> List<T> conj(List<T> xs, T x) {
        // For example, conj([a, b], c) returns [a, b, c] and leaves the input list as it was.
        List<T> extended = new ArrayList<>(xs.size() + 1);
        extended.addAll(xs);
        extended.add(x);

        return Collections.unmodifiableList(extended);
    }
}
