package me.talsalin.bpl.plshared.chat;

/**
 * Entries with a one-line header each, browsed one entry or one page of headers at a time. The
 * selected entry and page indices are -1 until an entry or a page is shown.
 */
public class Browser {

	/** Headers shown on one page. */
	public static final int PAGE_SIZE = 8;

	/** Prefix of the command that shows an entry when its header is clicked, e.g. "/mail "; null for none. */
	public final String commandPrefix;

	/**
	 * Empty until setContent, so size and pageCount are both 0.
	 */
	private String[] entries = new String[0];

	private String[] headers = new String[0];

	private int entryIndex = -1;

	private int pageIndex = -1;

	public Browser() {
		this(null);
	}

	public Browser(final String commandPrefix) {
		this.commandPrefix = commandPrefix;
	}

	/**
	 * Replace all entries; nothing is selected afterwards.
	 */
	public void setContent(final String[] entries, final String[] headers) {
		// Entries and headers pair by index; the copies keep later changes to the caller's arrays
		// out.
		this.entries = entries.clone();
		this.headers = headers.clone();
		entryIndex = -1;
		pageIndex = -1;
	}

	/**
	 * Replace one entry, keeping the selection.
	 */
	public void setContent(final int index, final String entry, final String header) {
		// The index must be below size(); the arrays do not grow.
		entries[index] = entry;
		headers[index] = header;
	}

	public int size() {
		return entries.length;
	}

	public int entryIndex() {
		return entryIndex;
	}

	/**
	 * Select an entry, -1 for none.
	 */
	public void setEntryIndex(final int index) {
		entryIndex = index;
		// Selecting an entry also moves to its page, e.g. index 17 is on page index 2; -1 leaves
		// the page as it is.
		if (index >= 0) pageIndex = index / PAGE_SIZE;
	}

	/** The selected entry, null if none. */
	public String getEntry() {
		return entryIndex == -1 ? null : entries[entryIndex];
	}

	/** The selected entry's header, null if none. */
	public String getHeader() {
		return entryIndex == -1 ? null : headers[entryIndex];
	}

	public String getHeader(final int index) {
		return headers[index];
	}

	public int pageIndex() {
		return pageIndex;
	}

	public void setPageIndex(final int index) {
		pageIndex = index;
	}

	public int pageCount() {
		// Rounds up: 17 entries give 3 pages, and no entries give 0.
		return (entries.length + PAGE_SIZE - 1) / PAGE_SIZE;
	}

}
