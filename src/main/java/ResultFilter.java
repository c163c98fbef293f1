/** The filter a ResultPage keeps; it has no criteria, so the page shows every result. */
public final class ResultFilter {
}
