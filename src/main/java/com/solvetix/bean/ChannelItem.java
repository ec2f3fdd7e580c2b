package com.solvetix.bean;

/**
 * One channel row of t_user: name, channel id, and channel_1 ("1" for a default channel that
 * cannot be deleted).
 */
public class ChannelItem {

	private String name;
	private String id;
	private String channel_1;

	/**
	 * The no-argument constructor leaves name, id and channel_1 null until the setters run.
	 */
	public ChannelItem() {
	}

	/**
	 * The arguments are stored as given, with no null or empty check.
	 */
	public ChannelItem(String name, String id, String channel_1) {
		this.name = name;
		this.id = id;
		this.channel_1 = channel_1;
	}

	public String getChannel_1() {
		return channel_1;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setChannel_1(String channel_1) {
		this.channel_1 = channel_1;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
