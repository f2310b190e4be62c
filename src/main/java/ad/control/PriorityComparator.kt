package ad.control

class PriorityComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Negating priorities puts the highest priority first; the cast throws for anything but
        // AdEntry.
        return compareValues(-(first as AdEntry).priority, -(second as AdEntry).priority)
    }

}
