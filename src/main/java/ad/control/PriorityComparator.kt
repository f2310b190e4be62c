package ad.control

class PriorityComparator : Comparator<AdEntry> {
    override fun compare(first: AdEntry, second: AdEntry): Int {
        // Negating priorities puts the highest priority first.
        return compareValues(-first.priority, -second.priority)
    }

}
