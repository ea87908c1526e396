/*
 * Switches visibility among a waiting view, an optional empty view and a content view according to
 * one status. setData turns a list into EMPTY or LOADED, setStatus applies that status, and
 * isEmpty reports whether LOADED is the current state.
 */
package com.orange.myorange.util.ui;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one of three views of a screen: the waiting view while loading, the content once loaded,
 * or the empty view (the content when there is none) when there is nothing to show.
 */
public class ViewLoader {

	public enum LIST_STATUS {
		LOADING, LOADED, EMPTY
	}

	private final View waitingView;
	private final View emptyView;
	private final View contentView;
	/**
	 * null until the first setStatus, which isEmpty counts as not loaded.
	 */
	private LIST_STATUS status = null;

	public ViewLoader(View waitingView, View emptyView, View contentView) {
		this.waitingView = waitingView;
		this.emptyView = emptyView;
		this.contentView = contentView;
	}

	public void setStatus(LIST_STATUS status) {
		this.status = status;
		waitingView.setVisibility(status == LIST_STATUS.LOADING ? View.VISIBLE : View.GONE);
		// Without an empty view, EMPTY shows the content view instead, so only LOADING hides it.
		if (emptyView != null) {
			emptyView.setVisibility(status == LIST_STATUS.EMPTY ? View.VISIBLE : View.GONE);
			contentView.setVisibility(status == LIST_STATUS.LOADED ? View.VISIBLE : View.GONE);
		} else {
			contentView.setVisibility(status == LIST_STATUS.LOADING ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * An empty or null list shows the empty view, any other the content.
	 */
	public void setData(List<?> data) {
		setStatus(data == null || data.isEmpty() ? LIST_STATUS.EMPTY : LIST_STATUS.LOADED);
	}

	/**
	 * The empty view, when given, is a TextView.
	 */
	public void setEmptyViewText(String text) {
		// Ignored when there is no empty view; otherwise the view is cast without a check.
		if (emptyView != null) {
			((TextView) emptyView).setText(text);
		}
	}

	/**
	 * True while no content has been shown.
	 */
	public boolean isEmpty() {
		// True for null, LOADING and EMPTY.
		return status != LIST_STATUS.LOADED;
	}
}
