/*
 * Plain mutable bean, filled through its setters and read through its getters. There is no
 * constructor logic or validation, so every value stays null until its setter runs.
 */
package com.orange.myorange.util;

/**
 * ACE settings of a menu code, read from the config file: its catalog and statistics ids and the
 * name of the string shown when the catalog is empty.
 */
public class AceConfig {

	/**
	 * Catalog id of the menu code; it is null when never set, so callers must handle a missing
	 * catalog.
	 */
	private String catalogId;
	/**
	 * The statistics ids are Strings, not numbers, and each one is independent, so any of them may
	 * be null on its own.
	 */
	private String statisticsViewPageId;
	private String statisticsLeafViewPageId;
	private String statisticsInterViewPageId;
	private String statisticsButtonClicId;
	private String statisticsBannerClicId;
	private String statisticsExternalLaunchClicId;
	/**
	 * Held as a resource name, not an int id; Utils.getStringByResourceName turns such a name into
	 * text and gives "" for a null, empty or unknown name.
	 */
	private String emptyTextResId;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getStatisticsViewPageId() {
		return statisticsViewPageId;
	}

	public void setStatisticsViewPageId(String statisticsViewPageId) {
		this.statisticsViewPageId = statisticsViewPageId;
	}

	public String getStatisticsLeafViewPageId() {
		return statisticsLeafViewPageId;
	}

	public void setStatisticsLeafViewPageId(String statisticsLeafViewPageId) {
		this.statisticsLeafViewPageId = statisticsLeafViewPageId;
	}

	public String getStatisticsInterViewPageId() {
		return statisticsInterViewPageId;
	}

	public void setStatisticsInterViewPageId(String statisticsInterViewPageId) {
		this.statisticsInterViewPageId = statisticsInterViewPageId;
	}

	public String getStatisticsButtonClicId() {
		return statisticsButtonClicId;
	}

	public void setStatisticsButtonClicId(String statisticsButtonClicId) {
		this.statisticsButtonClicId = statisticsButtonClicId;
	}

	public String getStatisticsBannerClicId() {
		return statisticsBannerClicId;
	}

	public void setStatisticsBannerClicId(String statisticsBannerClicId) {
		this.statisticsBannerClicId = statisticsBannerClicId;
	}

	public String getStatisticsExternalLaunchClicId() {
		return statisticsExternalLaunchClicId;
	}

	public void setStatisticsExternalLaunchClicId(String statisticsExternalLaunchClicId) {
		this.statisticsExternalLaunchClicId = statisticsExternalLaunchClicId;
	}

	public String getEmptyTextResId() {
		return emptyTextResId;
	}

	public void setEmptyTextResId(String emptyTextResId) {
		this.emptyTextResId = emptyTextResId;
	}
}
