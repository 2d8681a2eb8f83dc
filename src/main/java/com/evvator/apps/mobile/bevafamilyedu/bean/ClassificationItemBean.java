package com.evvator.apps.mobile.bevafamilyedu.bean;

/**
 * One category entry: an id, a display name, an item id, the goods item code and a description,
 * together with a selected flag used for display state.
 */
public class ClassificationItemBean {

	private String id;
	private String name;
	private String itemId;
	private String item_code;
	private String description;
	/**
	 * Not filled from any reply here: it starts false and changes only through setSelected.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItem_code() {
		return item_code;
	}

	public void setItem_code(String item_code) {
		this.item_code = item_code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
