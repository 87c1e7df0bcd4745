package net.renraria.ghasedak.model;

/**
 * This class defines a returning item.
 * 
 */
public final class DetailedItem {
	/**
	 * Item's id number.
	 */
	private long id;
	/**
	 * Item's title.
	 */
	private String title;
	/**
	 * Item's count.
	 */
	private int count;
	/**
	 * Item's url.
	 */
	private String url;
	/**
	 * Short summary of the item.
	 */
	private String summary;
	/**
	 * The rank and priority are plain integers. Nothing here checks their range or links them to
	 * each other.
	 */
	private int rank;
	private int priority;
	/**
	 * Item's name.
	 */
	private String name;
	private String path;
	/**
	 * Item's image url.
	 */
	private String thumbnail;
	/**
	 * The path, thumbnail and description fields below are set and returned as given, with no
	 * checks.
	 */
	private String description;

	/**
	 * Returns item's id number.
	 */
	public final long getId() {
		return id;
	}
	
	/**
	 * Sets item's rank.
	 */
	public final void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Sets item's id number.
	 */
	public final void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Sets item's name.
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns item's name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets item's title.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets item's count.
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns item's rank.
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * Sets item's url.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Sets item's summary.
	 */
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns item's count.
	 */
	public final int getCount() {
		return count;
	}
	
	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns item's url.
	 */
	public final String getUrl() {
		return url;
	}
	
	/**
	 * Sets item's image url.
	 */
	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Returns item's summary.
	 */
	public final String getSummary() {
		return summary;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns item's priority.
	 */
	public final int getPriority() {
		return priority;
	}
	
	/**
	 * Sets item's priority.
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Returns item's title.
	 */
	public final String getTitle() {
		return title;
	}

	public final String getPath() {
		return path;
	}
	
	public final String getThumbnail() {
		return thumbnail;
	}

	public final String getDescription() {
		return description;
	}

}
